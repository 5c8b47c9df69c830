package com.calverio.calverio_master.Utils;

/**
 *  发送验证码的类型
 */
public enum SMSType {

    /**
     * SMSType_NULL is an ordinary constant, separate from a Java null reference.
     */
    SMSType_NULL,                   // 空
    SMSType_Weixin,                 // 我的 > 微信
    SMSType_UserLogin,              // 客户-登陆-手机号码
    SMSType_UserRegister,           // 客户-注册-输入手机号
    SMSType_UserModifyPassword,     // 客户-我的-个人信息-修改密码-验证手机号
    SMSType_UserModifyPhone,        // 客户-我的-个人信息-修改手机号-输入密码
    SMSType_MasterRegister,         // 师傅-注册-输入手机号
    SMSType_MasterModifyPassword,   // 师傅-我的-个人设置-修改密码-输入旧密码
    SMSType_MasterModifyPhone,      // 师傅-我的-个人设置-修改手机号-输入密码
    SMSType_MasterAddBankCard,      // 师傅-添加银行卡
    SMSType_MasterSubBankCard,      // 师傅-解绑银行卡
}
