/*
 * Answers java.net password challenges by showing a login dialog, using the requesting prompt as
 * its description, and wrapping the returned user name and password characters in a
 * PasswordAuthentication.
 */
package com.syvotia.swing;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录认证类
 */
public class DefaultAuthenticator extends Authenticator {
    @Override
    protected PasswordAuthentication getPasswordAuthentication() {

        // 构建参数信息
        HashMap map = new HashMap(1);
        map.put( "description", getRequestingPrompt() );

        Map resultMap = JCommonPane.showLoginDialog(null,map);
        String userName = (String)resultMap.get( "username" );
        char[] password = (char[])resultMap.get( "password" );

        PasswordAuthentication auth = new
                      PasswordAuthentication(userName,password );
        return auth;
    }
}
