/*
 * Request body for a password change that holds the old and new password strings. Both are stored
 * as given, so callers must hash them before setting.
 */
package com.example.administrator.beikang.entity.send;

/**
 * Description: 修改密码时上传的实体类
 */
public class SendChangePassEntity {
    // MD5
    private String old_pwd;
    // MD5
    private String new_pwd;

    public String getOld_pwd() {
        return old_pwd;
    }

    public void setOld_pwd(String old_pwd) {
        this.old_pwd = old_pwd;
    }

    public String getNew_pwd() {
        return new_pwd;
    }

    public void setNew_pwd(String new_pwd) {
        this.new_pwd = new_pwd;
    }
}
