package com.dangbei.euthenia.manager;

/**
 * Stand-in for the Dangbei ad SDK (an ad service, not rebuilt here): what an ad container tells.
 */
public interface OnAdDisplayListener {
    void onFetch();

    void onDisplaying();

    void onFailed(Throwable throwable);

    void onFinished();

    void onClosed();

    void onTerminated();

    void onSkipped();

    void onTriggered();
}
