/*
 * Lets a user book a free test lesson. It loads open test-lesson slots and phone country codes
 * from the server, fills two spinners with them, collects a name, surname and phone number, and
 * posts the registration. onCreate starts the slot request, and that request's response always
 * triggers getCountries. showResponse fills the date spinner; onCreate's callback calls it when
 * the fragment is visible and initFragment calls it too, so it runs once both the view and the
 * data exist. The next button first opens the details section, then validates the fields and calls
 * sendToService, which on success opens DashboardActivity.
 */
package com.lanvotec.lanvotec.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.lanvotec.lanvotec.R
import com.lanvotec.lanvotec.interfaces.IFreeLessonTestTime
import com.lanvotec.lanvotec.interfaces.IGetCountries
import com.lanvotec.lanvotec.interfaces.ILessonRegisterTest
import com.lanvotec.lanvotec.responseModel.CountriesResponseModel
import com.lanvotec.lanvotec.responseModel.TestLessonFreeTimeResponseModel
import com.lanvotec.lanvotec.responseModel.TestLessonRegisterResponseModel
import com.lanvotec.lanvotec.retrofit.ApiClient
import com.lanvotec.lanvotec.sendModel.TestLessonFreeTimeSendModel
import com.lanvotec.lanvotec.sendModel.TestLessonRegisterSendModel
import com.lanvotec.lanvotec.util.FinalString
import com.lanvotec.lanvotec.util.UserModel
import com.lanvotec.lanvotec.util.UserPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LessonRegisterTestFragment : BaseFragment() {
    /**
     * Teacher of the chosen slot, assigned in sendToService just before the registration request
     * is built.
     */
    private var mTeacherId = 0
    /**
     * Starts false and becomes true on the first tap of the next button that fails the phone
     * check; showResponse reads it to restore the details section and button label when the view
     * is rebuilt.
     */
    private var isDetailsVisible = false
    /**
     * Dialing prefix put in front of the typed number. It is fixed to "0090" in initFragment for
     * users whose country is tr and is otherwise set by the country spinner; sendToService falls
     * back to "0090" while it is still null.
     */
    private var countryCode: String? = null
    /**
     * Last slot response that had a non-empty list; showResponse does nothing while this is null.
     */
    var responseDataLessonFree: TestLessonFreeTimeResponseModel? = null
    /**
     * Spinner labels for the slots; index 0 holds the select-date placeholder, so this list is
     * always one longer than teacherList.
     */
    private val dateList = ArrayList<String>()
    private val teacherList = ArrayList<Int>()
    /**
     * Read from UserPreferences on first use and then shared; getCountries, the next button and
     * sendToService change it and write it back with saveUser.
     */
    private val userModel: UserModel by lazy { UserPreferences.getInstance().readUser() }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_test_lesson_register
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog stays up across both chained requests and is dismissed by whichever callback
        // ends the chain: the error branches below or a getCountries callback.
        showDialog()
        val retrofit = ApiClient.getClient(baseActivity)
        val service = retrofit?.create(
            IFreeLessonTestTime::class.java
        )
        val sendModel = TestLessonFreeTimeSendModel(UserPreferences.getInstance().readUser().token!!)
        val call = service?.getFreeLessonTestTimes(sendModel)
        call?.enqueue(object : Callback<TestLessonFreeTimeResponseModel?> {
            override fun onFailure(
                call: Call<TestLessonFreeTimeResponseModel?>,
                t: Throwable
            ) {
                t.printStackTrace()
                val errorMessage = t.message
                System.out.println(errorMessage)
                dismissDialog()
                // The snackbar needs the fragment's view. When the view exists, its refresh action
                // finishes the activity and starts it again with the same intent, which runs this
                // request again; without a view, only a toast is shown.
                val snackBar =
                    view?.findViewById<ConstraintLayout>(R.id.constraintMain)
                if (snackBar != null) {
                    showRefreshSnackBar(snackBar) {
                        finishActivity()
                        startActivity(baseActivity.intent)
                    }
                    return
                }
                context?.let { showToastMessage(getString(R.string.error)) }
            }

            override fun onResponse(
                call: Call<TestLessonFreeTimeResponseModel?>,
                response: Response<TestLessonFreeTimeResponseModel?>
            ) {
               // Called before the body is checked, so countries are fetched whether or not slots
               // came back; on the success path its callback is what dismisses the dialog.
               getCountries()

                // Only the presence of resultStatus is checked here, not its value.
                if (response.body()?.resultStatus == null) {
                    dismissDialog()
                    showToastMessage(resources.getString(R.string.error))
                } else if (response.body()?.testTimesList == null
                    || response.body()
                        ?.testTimesList?.size == 0
                ) {
                    dismissDialog()
                    showToastMessage(resources.getString(R.string.error))
                } else {
                    responseDataLessonFree = response.body()
                    // If the view is not shown yet, initFragment calls showResponse later with the
                    // stored data.
                    if (isVisible) {
                        showResponse()
                    }
                }
            }
        })
    }

    override fun initFragment(view: View) {
        requireView().findViewById<AppCompatEditText>(R.id.edtName).setText(userModel.name)
        requireView().findViewById<AppCompatEditText>(R.id.edtSurname)
            .setText(userModel.surName)
        // Does nothing if the slot request has not answered yet; onCreate's callback fills the
        // spinners in that case.
        showResponse()
        // Users whose country is tr skip the country spinner: the code is fixed to 0090 and the
        // phone field gets its own hint.
        if (userModel.userCountry.equals("tr", ignoreCase = true)) {
            requireView().findViewById<Spinner>(R.id.spinnerCountries).visibility = View.GONE
            countryCode = "0090"
            requireView().findViewById<TextInputLayout>(R.id.textInputLayoutPhone).hint =
                resources.getString(
                    R.string.phone_hint
                )
        }

        requireView().findViewById<AppCompatButton>(R.id.btnNext)
            .setOnClickListener {
                sendFirebaseEvent(
                    FinalString.ucretsiz_ders_button_click,
                    true,
                    FinalString.ucretsiz_ders_button_click
                )
                // Position 0 is the placeholder, so a slot must be picked before any other field
                // is checked.
                if (requireView().findViewById<Spinner>(
                        R.id.spinnerDateSelection
                    )
                        .selectedItemPosition == 0
                ) {
                    showToastMessage(resources.getString(R.string.select_hour))
                    return@setOnClickListener
                } else if (requireView().findViewById<AppCompatEditText>(
                        R.id.edtPhoneNumber
                    ).text != null
                ) {
                    // Example: countryCode "0090" and typed "5321234567" give "00905321234567",
                    // which is parsed with region TR.
                    if (checkPhoneNumber(
                            (countryCode + requireView().findViewById<AppCompatEditText>(
                                R.id.edtPhoneNumber
                            ).text), "tr"
                        )
                    ) {
                        // Only reached with a valid number. A user outside tr must still pick a
                        // country, and position 0, the placeholder, does not count.
                        if (requireView().findViewById<Spinner>(R.id.spinnerCountries).selectedItemPosition == 0 && !userModel.userCountry.equals(
                                "tr",
                                ignoreCase = true
                            )
                        ) {
                            showToastMessage(resources.getString(R.string.choose_country_code))
                            return@setOnClickListener
                        } else if (TextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(R.id.edtName).text) || requireView().findViewById<AppCompatEditText>(
                                R.id.edtName
                            ).text.toString().trim().length < 3
                        ) {
                            // Reached when the trimmed name is empty or shorter than 3 characters;
                            // " Al " trims to 2 and fails, "Ali" passes. The surname check below
                            // uses the same rule.
                            showToastMessage(resources.getString(R.string.enter_name))
                            return@setOnClickListener
                        } else if (TextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(R.id.edtSurname).text) || requireView().findViewById<AppCompatEditText>(
                                R.id.edtSurname
                            ).text.toString().trim().length < 3
                        ) {
                            showToastMessage(resources.getString(R.string.enter_surname))
                            return@setOnClickListener
                        }
                        // Strip leading zeros, keeping a single "0" intact
                        val number =
                            requireView().findViewById<AppCompatEditText>(R.id.edtPhoneNumber)
                                .text
                                .toString()
                                .replaceFirst("^0+(?!$)".toRegex(), "")
                        val name =
                            requireView().findViewById<AppCompatEditText>(R.id.edtName).text
                                .toString().trim()
                        val surName =
                            requireView().findViewById<AppCompatEditText>(R.id.edtSurname)
                                .text
                                .toString()
                                .trim()
                        // Saves the shared model, which may carry a country list written by
                        // getCountries, before the request starts.
                        UserPreferences.getInstance().saveUser(userModel)
                        sendToService(number, name, surName)
                        return@setOnClickListener
                    }
                }
                // Reached when the phone text is null or the number is invalid. The first such tap
                // only opens the details section and relabels the button; later taps also show the
                // wrong-phone toast.
                if (isDetailsVisible) {
                    showToastMessage(resources.getString(R.string.wrong_phone))
                }
                requireView().findViewById<LinearLayout>(R.id.lnrDetail).visibility =
                    View.VISIBLE
                requireView().findViewById<AppCompatButton>(R.id.btnNext).text =
                    getResources().getString(R.string.save)
                isDetailsVisible = true
            }

        requireView().findViewById<ImageView>(R.id.imgWhatsappLessonRegisterTest).setOnClickListener {
            callWhatsapp()
        }
    }

    //region web service
    fun getCountries() {
        // This runs from a network callback, so the fragment may already be detached.
        if (context == null) {
            return
        }
        val apiClient = ApiClient.getClient(context!!)
        val iGetCountries = apiClient?.create(IGetCountries::class.java)
        val call = iGetCountries?.countries
        call?.enqueue(object : Callback<CountriesResponseModel?> {
            override fun onResponse(
                call: Call<CountriesResponseModel?>,
                response: Response<CountriesResponseModel?>
            ) {
                // Dismisses the dialog that onCreate opened, which ends the loading state on the
                // success path.
                dismissDialog()
                if (response.body() == null) {
                    return
                } else if (response.body()?.countryList == null) {
                    return
                } else if (context == null) {
                    return
                }
                // Index 0 is the placeholder, followed by the fixed entries and then every server
                // entry in "phonecode / name" form; the country spinner's listener relies on that
                // form to cut out the code.
                val countryList = ArrayList<String>()
                countryList.clear()
                countryList.add(resources.getString(R.string.choose_country_code))
                countryList.add("00213 / Algeria")
                countryList.add("00994 / Azerbaijan")
                countryList.add("00973 / Bahrain")
                countryList.add("0020 / Egypt")
                countryList.add("0098 / Iran")
                countryList.add("00964 / Iraq")
                countryList.add("00962 / Jordan")
                countryList.add("00965 / Kuwait")
                countryList.add("00961 / Lebanon")
                countryList.add("00218 / Libya")
                countryList.add("00212 / Morocco")
                countryList.add("00968 / Oman")
                countryList.add("00966 / Saudi Arabia")
                countryList.add("00249 / Sudan")
                countryList.add("00963 / Syria")
                countryList.add("00216 / Tunisia")
                countryList.add("0090 / Turkey")
                countryList.add("0090 / Turkish Republic of Northern Cyprus")
                countryList.add("00971 / United Arab Emirates")
                countryList.add("001 / United States Of America")
                countryList.add("00967 / Yemen")
                countryList.add("00974 / Qatar")
                for (model in response.body()?.countryList!!) {
                    countryList.add(model.phonecode + " / " + model.name)
                }
                // Stored on the shared model and saved, so showResponse can build the country
                // adapter from it even when this callback arrives while no view exists.
                userModel.countryList = countryList
                UserPreferences.getInstance().saveUser(userModel)
                val adapterCountries =
                    ArrayAdapter(context!!, R.layout.spinner_item, userModel.countryList!!)
                // Without a view (the tab was left) showResponse sets it from the saved list.
                view?.findViewById<Spinner>(
                    R.id.spinnerCountries
                )?.adapter = adapterCountries
            }

            // A failed country request only dismisses the dialog; the spinner keeps whatever
            // adapter showResponse gave it.
            override fun onFailure(call: Call<CountriesResponseModel?>, t: Throwable) {
                dismissDialog()
            }
        })
    }
    //endregion

    //region change view
    fun showResponse() {
        // Both onCreate's callback and initFragment call this method; it acts only once slot data
        // exists.
        if (responseDataLessonFree == null) {
            return
        }
        // Restores the details section and button label from isDetailsVisible, because a recreated
        // view starts with the layout defaults.
        requireView().findViewById<LinearLayout>(R.id.lnrDetail)
            ?.setVisibility(if (isDetailsVisible) View.VISIBLE else View.GONE)
        requireView().findViewById<AppCompatButton>(R.id.btnNext)?.setText(
            getResources()
                .getString(if (isDetailsVisible) R.string.save else R.string.continious)
        )
        val freeTimeResponse = responseDataLessonFree
        // Both lists are cleared first, so repeated calls rebuild them instead of appending
        // duplicates.
        dateList.clear()
        teacherList.clear()
        dateList.add(resources.getString(R.string.select_lesson_date))
        println(freeTimeResponse)
        if (freeTimeResponse != null) {
            val size = freeTimeResponse.testTimesList?.size
            if (size != null) {
                for (i in 0 until size) {
                    // Example: an entry with lessonDate "15/03/2024" and lessonTime "14:00" gives
                    // "15/03/2024 / 14:00", the form that sendToService and convertDateToInt split
                    // apart.
                    val date =
                        freeTimeResponse.testTimesList?.get(i)?.lessonDate + " / " + freeTimeResponse.testTimesList?.get(
                            i
                        )?.lessonTime
                    // teacherList gets no placeholder, so teacherList[i] pairs with dateList[i +
                    // 1].
                    teacherList.add(freeTimeResponse.testTimesList?.get(i)?.teacherId!!)
                    dateList.add(date)
                }
            }
        }
        val adapterDates = ArrayAdapter(baseActivity, R.layout.spinner_item, dateList)
        requireView().findViewById<Spinner>(
            R.id.spinnerDateSelection
        ).adapter = adapterDates
        requireView().findViewById<Spinner>(R.id.spinnerDateSelection)?.setOnItemSelectedListener(
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Each selection logs both a date event and an hour event, since one spinner
                    // item holds both.
                    sendFirebaseEvent(
                        FinalString.ucretsiz_ders_tarih_secimi,
                        true,
                        FinalString.ucretsiz_ders_tarih_secimi
                    )
                    sendFirebaseEvent(
                        FinalString.ucretsiz_ders_saat_secimi,
                        true,
                        FinalString.ucretsiz_ders_saat_secimi
                    )
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            })
        // The list comes from the shared user model, filled by getCountries in this or an earlier
        // run.
        val adapterCountries = ArrayAdapter(context!!, R.layout.spinner_item, userModel.countryList!!)
        if (requireView().findViewById<Spinner>(
                R.id.spinnerCountries
            ) == null
        ) {
            return
        }
        requireView().findViewById<Spinner>(
            R.id.spinnerCountries
        ).adapter = adapterCountries
        requireView().findViewById<Spinner>(
            R.id.spinnerCountries
        ).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 is the placeholder and leaves countryCode unchanged. Otherwise the
                // text before " /" is taken, so "00994 / Azerbaijan" gives "00994".
                if (position != 0 && userModel.countryList != null) {
                    countryCode =
                        userModel.countryList!![position].split(" /")[0]
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
    //endregion

    private fun checkPhoneNumber(number: String, region: String): Boolean {
        // Starts false, so a NumberParseException leaves the result false.
        var state = false
        val phoneNumberUtil = PhoneNumberUtil.getInstance()
        try {
            // The region is trimmed and uppercased, so "tr" is passed as "TR".
            val numberProto = phoneNumberUtil.parse(number, region.toUpperCase().trim { it <= ' ' })
            state = phoneNumberUtil.isValidNumber(numberProto)
        } catch (e: NumberParseException) {
            e.printStackTrace()
        }
        return state
    }

    // Joins the slash-separated date parts in reverse order into one number
    private fun convertDateToInt(selectedDate: String): Int {
        // Example: "15/03/2024 / 14:00" splits on "/" into "15", "03", "2024 " and " 14:00". Parts
        // 2, 1 and 0, trimmed, join to "20240315", which becomes the Int 20240315.
        return String.format(
            "%s%s%s",
            selectedDate.split("/".toRegex()).toTypedArray()[2].trim(),
            selectedDate.split("/".toRegex()).toTypedArray()[1].trim(),
            selectedDate.split("/".toRegex()).toTypedArray()[0].trim()
        ).toInt()
    }

    private fun sendToService(phoneNumber: String, name: String, surName: String) {
        // The click handler has already rejected position 0, so a position p here is at least 1.
        val selectedDate =
            dateList[requireView().findViewById<Spinner>(R.id.spinnerDateSelection).selectedItemPosition]
        // The minus one undoes the placeholder offset: position 3 picks dateList[3] and
        // teacherList[2].
        mTeacherId =
            teacherList[requireView().findViewById<Spinner>(R.id.spinnerDateSelection).selectedItemPosition - 1]
        // The lesson time is what follows "/ ", so "15/03/2024 / 14:00" gives "14:00";
        // convertDateToInt supplies the date as a number.
        val sendModel = TestLessonRegisterSendModel(
            userModel.token!!,mTeacherId,
                if (countryCode == null) "0090" else countryCode!!,
            phoneNumber,
                selectedDate.split("/ ".toRegex()).toTypedArray()[1],
            name,
            surName,
                convertDateToInt(selectedDate)
        )
        val retrofit = ApiClient.getClient(baseActivity)
        val service: ILessonRegisterTest?
        if (retrofit != null) {
            // The dialog is shown only when a client exists; with a null client nothing is sent
            // and nothing is shown.
            showDialog()
            service =
                retrofit.create(
                    ILessonRegisterTest::class.java
                )
            val call = service.sendLessonRegisterTestData(sendModel)
            call?.enqueue(object : Callback<TestLessonRegisterResponseModel?> {
                override fun onResponse(
                    call: Call<TestLessonRegisterResponseModel?>,
                    lessonRegisterResponse: Response<TestLessonRegisterResponseModel?>
                ) {
                    dismissDialog()
                    // An empty body is treated like a failure.
                    if (lessonRegisterResponse.body() == null) {
                        showToastMessage(getString(R.string.error))
                        return
                    }
                    lessonRegisterResponse.body()?.let {
                        if (it.resultStatus) {
                            // On success the user is marked with lesson type "Test" and saved,
                            // then the hosting activity finishes and DashboardActivity starts with
                            // FLAG_ACTIVITY_NEW_TASK.
                            userModel.lessonType = "Test"
                            UserPreferences.getInstance().saveUser(userModel)
                            showToastMessage(getString(R.string.register_succes))
                            baseActivity.finish()
                            val intent = Intent(baseActivity, DashboardActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        } else {
                            // When resultStatus is false, the server's own message is shown as is.
                            showToastMessage(it.message)
                        }
                    }
                }

                override fun onFailure(call: Call<TestLessonRegisterResponseModel?>, t: Throwable) {
                    dismissDialog()
                    showToastMessage(getString(R.string.error))
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that is still up when the fragment is destroyed during a request.
        dismissDialog()
    }

    companion object {
        /**
         * Takes no arguments; the fragment gets its state from UserPreferences and the network
         * requests.
         */
        @JvmStatic
        fun newInstance(): LessonRegisterTestFragment {
            return LessonRegisterTestFragment()
        }
    }
}
