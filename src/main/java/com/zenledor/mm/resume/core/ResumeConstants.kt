package com.zenledor.mm.resume.core

import com.zenledor.mm.resume.entities.UserEntity

object ResumeConstants {
    /** The logged-in user, or null for a guest. */
    var userInfo: UserEntity? = null
}
