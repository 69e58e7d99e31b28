package com.ralvitor.http.parsers;

/**
 * 注册结果: the new user is logged in at once, so the answer has the login shape: status, desc,
 * {@code <user>} (user_id, user_name, image, gender, conf) and the {@code <synl><syn .../></synl>}
 * list of SNS bindings.
 */
public class UserRegisterHandler extends LoginHander {
}
