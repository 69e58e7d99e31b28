package com.ralvitor.http.tasks;

/**
 * 用户注册 (request 99): the same request as RegisterTask (83), whose answer is read by
 * UserRegisterHandler too.
 */
public class UserRegisterTask extends RegisterTask {
}
