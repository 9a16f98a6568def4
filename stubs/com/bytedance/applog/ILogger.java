// Stand-in for Toutiao's AppLog SDK (not served here): the logger a game may hand to AppLog.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
