/*
 * Holds shared string constants in one place: EMPTY_STRING, USER_KEY and a set of names whose
 * values mostly repeat the constant's own name.
 */
package com.lanvotec.lanvotec.util

/**
 * String dataların bulundugu dosya
 */
object FinalString {
    const val EMPTY_STRING = ""
    const val USER_KEY = "user"
    /**
     * Each value here is a compile-time constant and is copied into callers when they are
     * compiled, so a changed value takes effect only in code that is recompiled.
     */
    const val grammer_test_enter = "grammer_test_enter"
    const val grammer_test_completed = "grammer_test_completed"
    const val reading_test_enter = "reading_test_enter"
    const val reading_test_completed = "reading_test_completed"
    const val vocabulary_test_enter = "vocabulary_test_enter"
    const val vocabulary_test_completed = "vocabulary_test_completed"
    const val market_iletisime_gec = "market_iletisime_gec"
    const val market_buy_button_clicked = "market_buy_button_clicked"
    const val market_paket_secildi = "market_paket_secildi"
    const val alinan_paket_platformu = "alinan_paket_platformu"

    const val ucretsiz_ders_button_click = "ucretsiz_ders_button_click "
    const val ucretsiz_ders_detail_market = "ucretsiz_ders_detail_market "
    const val satin_al_button_click = "satin_al_button_click"
    const val ucretsiz_ders_tarih_secimi = "ucretsiz_ders_tarih_secimi "
    const val ucretsiz_ders_saat_secimi = "ucretsiz_ders_saat_secimi "
    const val ucretsiz_ders_completed_market_click = "ucretsiz_ders_completed_market_click"
    const val menu_market = "menu_market"
    const val menu_testler = "menu_testler"
    /**
     * The stored value "menu_ders" differs from this constant's name, so a search for the value
     * will not find menu_ders_dashboard.
     */
    const val menu_ders_dashboard = "menu_ders"
    const val menu_hesabim_profile = "menu_hesabim"
}
