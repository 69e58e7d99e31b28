package com.ralvitor.http.parsers;

/**
 * 意见反馈结果: {@code <status>} and {@code <desc>}, desc is shown to the user.
 */
public class UserFeedbackHandler extends ResultHandler {
}
