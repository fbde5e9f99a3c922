/*
 * Holds a user's account, lesson, pricing and device details as mutable nullable properties that
 * are set after construction.
 */
package com.lanvotec.lanvotec.util

import com.lanvotec.lanvotec.model.LanvotecCallLessonList

/**
 * Only token and emailAddress take part in the generated equals, hashCode, copy and toString, so
 * two instances with different lesson fields still compare equal.
 */
data class UserModel(var token: String? = null,var emailAddress:String? = null) {
    var name:String? = null
    var surName:String? = null
    var phoneNumber:String? = null
    var skypeId:String? = null
    var lessonType:String? = null
    var leftLessonCount:Int? = null
    var teacherName:String? = null
    var speakingId:Int? = null
    var userStatus:String? = null
    var lessonRealDate:String? = null
    var lessonDayType:String? = null
    var bookName:String? = null
    var bookLink : String? = null
    var oldbookLink:String? = null
    var lessonRealTime: String? = null
    /**
     * Starts as false rather than null, like the other Boolean flags here.
     */
    var forceLessonRegister:Boolean? = false
    var lessonDate:Int? = null
    var isOlderUser:Boolean? = false
    /**
     * Defaults to 0, while leftLessonCount starts as null.
     */
    var remainingLessonCount:Int? = 0
    var doUserHaveLessonToday:Boolean?=false
    var renEglishCallLessonList: LanvotecCallLessonList? = null
    var oldPrice: String? = null
    var price: String? = null
    var saleCount: String? = null
    /**
     * Starts as an empty list rather than null.
     */
    var countryList: List<String>? = ArrayList()
    var userCountry: String? = null
    var rtcUrl :String? = null




    var fbDeviceId: String? = null


}
