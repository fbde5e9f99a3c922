/*
 * Gathers the network addresses used by the app: a main base address, a voice-service base
 * address, a payment address and relative service paths. Every entry is a compile-time constant
 * except VOICE_BASE_URL, which is read from a system property once, when the object is
 * initialised.
 */
package com.lanvotec.lanvotec.util

object ServiceLinks {

    const val BASE_URL = "https://api.backend.example/"
    // The setting lanvotec.voice.url replaces the voice service's address.
    @JvmField
    val VOICE_BASE_URL: String = System.getProperty("lanvotec.voice.url", "https://test.service.voice.example/v1/")
    const val LOGIN_SERVICE = "api/login/signin"
    const val REGISTER_BY_EMAIL_SERVICE = "api/register/signup_bymail"
    const val PRODUCT_SERVICE = "api/lanvotec/productsbycategoryid"
    const val PROFILE_SERVICE = "api/lanvotec/setmemberdetailsforotherbrands"
    const val FEEDBACK_SERVICE = "api/member/sendmembermailforrenenglish"
    const val GET_COUNTRIES = "api/adress/getcountries"
    const val EMPTY_TIME_SERVICE = "api/lanvotec/getmembercreatedemofreetimelist"
    const val EMPTY_TEST_TIME_SERVICE = "api/lanvotec/getmembercreatedemofreetimelist"
    /**
     * Unlike the paths around it, this holds a complete address rather than a path relative to
     * BASE_URL.
     */
    const val PAYMENT_MAIN = "https://panel.backend.example/mobilepayment/AppPayment/"
    const val PAYMENT_ORDER = "api/market/setorder"
    const val DASHBOARD_SERVICE = "api/lanvotec/getmemberdashboardforrenenlish"
    const val MEMBER_CREATE_SERVICE = "/api/lanvotec/addteacherspecialpacket"
    const val PAYMENT_RESULT = "api/market/paymentresult"
    const val FORGOT_PASSWORD = "api/member/forgotpasswordforrenenglish"
    const val MEMBER_CREATE_TESTS_SERVICE = "api/lanvotec/membercreatedemoforrenenlish"
    const val VOICE_REGISTER = "account/register"
    const val VOICE_LOGIN = "account/login"


}
