package com.zenledor.mm.resume.entities

import java.io.Serializable

/** Stored serialized in prefs "key_resume_user_obj". */
class UserEntity : Serializable {
    var avatar: String? = null
    var name: String? = null
}
