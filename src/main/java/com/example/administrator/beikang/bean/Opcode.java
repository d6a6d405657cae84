/*
 * Single-field holder for the callback_opcode string; nothing here parses or validates it.
 */
package com.example.administrator.beikang.bean;

/**
 * Description: 分页下载时回传的批次号
 */
public class Opcode {
    private String callback_opcode;

    public String getCallback_opcode() {
        return callback_opcode;
    }

    public void setCallback_opcode(String callback_opcode) {
        this.callback_opcode = callback_opcode;
    }
}
