/*
 * Callback interface that hands a single string result back to whoever registered it.
 */
package com.veltetia.app.Interface;

/**
 * Describe:保存回调结果
 */
public interface OnEnterResultsListener {
    void OnEnterResults(String result);
}
