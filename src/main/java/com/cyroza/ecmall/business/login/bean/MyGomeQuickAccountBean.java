package com.cyroza.ecmall.business.login.bean;

/**
 * One agreement: its title and the address of its page.
 */
public class MyGomeQuickAccountBean {

    public String title;
    public String url;
}
