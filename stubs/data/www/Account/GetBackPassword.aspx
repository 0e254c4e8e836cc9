<html><head><meta charset="utf-8"><title>找回密码</title></head><body><h1>找回密码</h1><p>请输入注册时的手机号或邮箱。</p></body></html>
