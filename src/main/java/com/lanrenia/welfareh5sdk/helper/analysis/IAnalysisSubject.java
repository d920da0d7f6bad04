/*
 * Extends the observer interface, so a subject takes the same event calls it passes on to its
 * subscribers.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

/**
 * 统计被观察者：把每个事件分发给订阅的观察者
 */
public interface IAnalysisSubject extends IBaseAnalysisObserver {
    void subscribeAnalysis(IBaseAnalysisObserver observer);

    void unsubscribeAnalysis(IBaseAnalysisObserver observer);
}
