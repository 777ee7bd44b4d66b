package com.zenledor.android.mm.business.mvp.model.bean

/**上传用的临时token*/
data class UploadTokenBean (
    /**accessKeyId 和 accessKeySecret 是临时密钥，和 SecurityToken 配合使用*/
    val access_key_id:String,//accessKeyId
    val access_key_secret:String,//accessKeySecret
    val expiration:Int,//过期时间
    val security_token:String//SecurityToken
)
