package com.dangbei.euthenia.ui;

import com.dangbei.euthenia.manager.OnAdDisplayListener;

/**
 * Stand-in for the Dangbei ad SDK (an ad service, not rebuilt here): one ad to open.
 */
public interface IAdContainer {
    void setTimeOut(int seconds);

    void setOnAdDisplayListener(OnAdDisplayListener listener);

    void open();
}
