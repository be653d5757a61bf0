/*
 * Handles the admin login. With no credentials it routes on the session flag; otherwise it looks
 * the name and password pair up in the user table and stores the matched name in the session.
 */
package com.garvoza.znjj_0_7.web;

import com.rensatix.smarthome.dao.UserDao;

import dy.aws.ActionSupport;

import java.util.List;

/**
 * 后台登录："/"和"/Sys!login"都到这里，用户名和密码与user表中的一行相符即登录
 */
public class Sys extends ActionSupport {
	private String name;
	private String pwd;

	public String login() {
		// 没有提交用户名密码：已登录显示首页，否则显示登录页
		if (name == null && pwd == null) {
			if (getSession().get("isLog") != null) {
				return SUCCESS;
			}
			return jump("login.html");
		}
		// String.valueOf turns a missing field into the text "null", so a request carrying only
		// one of name or pwd is still queried rather than sent to the login page.
		List<com.rensatix.smarthome.entity.User> users = new UserDao().rawQuery("select * from user where name=? and pwd=?",
				new String[] { String.valueOf(name), String.valueOf(pwd) });
		if (users != null && users.size() > 0) {
			// Only the presence of isLog is checked above, so storing the first matching row's
			// name is what marks the session as logged in.
			getSession().put("isLog", users.get(0).getName());
			return SUCCESS;
		}
		return Jump("用户名或密码错误", "login.html");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
