/*
 * Shows and drives the in-call screen for the single call tracked by OngoingCall, for both
 * incoming and outgoing calls. onStart subscribes several handlers to OngoingCall.state: one sets
 * the status text, one sets which views are visible, and others start and stop the ringtone, reset
 * the call timer and close the screen after a disconnect. Audio routing goes through a bound
 * CallService, whose reference is filled in once the binding connects. Bluetooth headset
 * broadcasts and the sound popup menu also change the route. A contact lookup fills in the name
 * and photo and then replays the last state so visibility reflects the now-known contact. onStop
 * and the back button both hang up, and onStop also releases the receiver, the service binding and
 * the tone generator that onStart acquired.
 */
package com.melravel.gewa.communication

import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.telecom.Call
import android.telecom.CallAudioState
import android.view.View
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.melravel.gewa.R
import com.melravel.gewa.base.BaseActivity
import com.melravel.gewa.communication.phone.CallService
import com.melravel.gewa.communication.phone.OngoingCall
import com.melravel.gewa.communication.util.PhoneNumberUtils
import com.melravel.gewa.databinding.ActivityCallBinding
import com.melravel.gewa.ecs.EcsDataHandlerFactory
import com.melravel.gewa.ecs.model.ContactItem
import com.melravel.gewa.extensions.getAudioManager
import com.melravel.gewa.extensions.getBluetoothManager
import com.melravel.gewa.extensions.setIcon
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit

class CallActivity : BaseActivity() {
    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context. The call's
         * handle URI becomes the intent data that getPhoneNumber reads back.
         */
        fun start(context: Context, call: Call) {
            context.startActivity(
                Intent(context, CallActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setData(call.details.handle)
            )
        }
    }

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; while it is null,
     * changeSoundOutput updates only the button and does not reroute audio.
     */
    private var service: CallService? = null
    private lateinit var binding: ActivityCallBinding
    private lateinit var ringtone: Ringtone
    private lateinit var toneGenerator: ToneGenerator

    /**
     * The last state passed to onStateChangeVisibility, so onContactFound can reapply visibility
     * once a name is known; it stays null until the first state arrives.
     */
    private var cachedState: Int? = null

    /**
     * A missing adapter gives null, which is not equal to STATE_CONNECTED, so the result is false.
     */
    private fun isBluetoothHeadsetConnected() = getBluetoothManager().adapter?.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED

    /**
     * For a handle like "tel:+4912345" the scheme-specific part is "+4912345". With no data, the
     * private-number string is shown and used for contact matching.
     */
    private fun getPhoneNumber(): String = intent.data?.schemeSpecificPart ?: getString(R.string.call_private_number)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ringtone = RingtoneManager.getRingtone(
            this,
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        )
        // Looping keeps it ringing until the non-ringing subscription in onStart calls stop.
        ringtone.isLooping = true

        binding = ActivityCallBinding.inflate(layoutInflater).also {
            setContentView(it.root)

            it.unknownNumber.text = getPhoneNumber()
            it.contact.number.text = getPhoneNumber()
            it.incomingCall.largeNumber.text = getPhoneNumber()

            with (it.dtmf) {
                // Closing the keypad restores the four buttons that the numpad handler hides, so
                // the two handlers must stay mirror images.
                dtmfClose.setOnClickListener {
                    root.visibility = View.GONE

                    binding.buttons.also {
                        it.mute.visibility = View.VISIBLE
                        it.sound.visibility = View.VISIBLE
                        it.numpad.visibility = View.VISIBLE
                        it.hangup.visibility = View.VISIBLE
                    }
                }

                dtmfHangup.setOnClickListener {
                    OngoingCall.hangup()
                }

                dtmfRecyclerview.also {
                    it.layoutManager = GridLayoutManager(it.context, 3)
                    // The keys fill a three-column grid row by row, giving the usual phone layout
                    // that ends with * 0 #. Each press sends the DTMF digit through OngoingCall,
                    // appends it to the history text and plays a 250 ms local tone. toneGenerator
                    // is created in onStart, so presses depend on onStart having run.
                    it.adapter = NumpadAdapter(listOf('1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '0', '#')) {
                        OngoingCall.playDtmf(it)
                        it.toString().also { key ->
                            binding.dtmf.dtmfHistory.text = "${binding.dtmf.dtmfHistory.text}$key"
                            // Local feedback tone for the pressed key
                            toneGenerator.startTone(
                                when (key) {
                                    "1" -> ToneGenerator.TONE_DTMF_1
                                    "2" -> ToneGenerator.TONE_DTMF_2
                                    "3" -> ToneGenerator.TONE_DTMF_3
                                    "4" -> ToneGenerator.TONE_DTMF_4
                                    "5" -> ToneGenerator.TONE_DTMF_5
                                    "6" -> ToneGenerator.TONE_DTMF_6
                                    "7" -> ToneGenerator.TONE_DTMF_7
                                    "8" -> ToneGenerator.TONE_DTMF_8
                                    "9" -> ToneGenerator.TONE_DTMF_9
                                    "0" -> ToneGenerator.TONE_DTMF_0
                                    "*" -> ToneGenerator.TONE_DTMF_S
                                    "#" -> ToneGenerator.TONE_DTMF_P
                                    else -> -1
                                },
                                250
                            )
                        }
                    }
                }
            }

            with (it.buttons) {
                // When checked, the button gets a dark background with white text and icon, and
                // the system microphone mute is set to the same value.
                mute.addOnCheckedChangeListener { button, isChecked ->
                    button.setBackgroundColor(ContextCompat.getColor(button.context, if (isChecked) R.color.melravel_black_60 else R.color.melravel_white_100))
                    button.setTextColor(ContextCompat.getColor(button.context, if (isChecked) R.color.melravel_white_100 else R.color.melravel_black_90))
                    button.setIconTintResource(if (isChecked) R.color.melravel_white_100 else R.color.melravel_black_90)

                    getAudioManager().isMicrophoneMute = isChecked
                }

                sound.setOnClickListener {
                    val popupMenu = PopupMenu(this@CallActivity, it).also {
                        it.setOnMenuItemClickListener {
                            when (it.itemId) {
                                // Each item both reroutes audio and relabels the sound button; the
                                // handlers return true to mark the click as consumed.
                                R.id.bluetooth -> changeSoundOutput(CallAudioState.ROUTE_BLUETOOTH, R.string.call_button_bluetooth, R.drawable.icon_bluetooth)
                                R.id.receiver -> changeSoundOutput(CallAudioState.ROUTE_WIRED_OR_EARPIECE, R.string.call_button_receiver, R.drawable.icon_handset)
                                R.id.speaker -> changeSoundOutput(CallAudioState.ROUTE_SPEAKER, R.string.call_button_speaker, R.drawable.icon_volume_normal)

                                else -> false
                            }
                        }
                    }

                    popupMenu.inflate(R.menu.call_sound_menu)
                    // Headset state is checked each time the menu opens, so the Bluetooth entry
                    // appears only while a headset is connected.
                    popupMenu.menu.findItem(R.id.bluetooth).isVisible = isBluetoothHeadsetConnected()
                    popupMenu.setForceShowIcon(true)
                    popupMenu.show()
                }

                numpad.setOnClickListener {
                    binding.dtmf.root.visibility = View.VISIBLE

                    binding.buttons.also {
                        it.mute.visibility = View.GONE
                        it.sound.visibility = View.GONE
                        it.numpad.visibility = View.GONE
                        it.hangup.visibility = View.GONE
                    }
                }

                answer.setOnClickListener {
                    OngoingCall.answer()
                }

                hangup.setOnClickListener {
                    OngoingCall.hangup()
                }

                decline.setOnClickListener {
                    OngoingCall.hangup()
                }
            }
        }

        // Keeps the display on for as long as this window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStart() {
        super.onStart()

        // Uses the first contact whose number matches by PhoneNumberUtils.compare. With no match,
        // the name stays blank and the raw number remains shown.
        EcsDataHandlerFactory.getRepository().allContacts.subscribe {
            it.firstOrNull { PhoneNumberUtils.compare(it.phoneNumber, getPhoneNumber()) }?.also(::onContactFound)
        }.addTo(disposables)

        // Created on each start at volume 50 on the voice-call stream and released in onStop.
        toneGenerator = ToneGenerator(AudioManager.STREAM_VOICE_CALL, 50)

        // BIND_AUTO_CREATE starts CallService if needed; onServiceConnected later sets the initial
        // audio route.
        bindService(
            Intent(this, CallService::class.java).also {
                it.action = "CallServiceBindAction"
            },
            serviceConnection,
            BIND_AUTO_CREATE
        )

        // Each subscription receives every state emission independently, so status text and
        // visibility both update on every change.
        OngoingCall.state.subscribe(::onStateChangeStatus).addTo(disposables)
        OngoingCall.state.subscribe(::onStateChangeVisibility).addTo(disposables)

        OngoingCall.state.filter { it == Call.STATE_RINGING }.subscribe {
            ringtone.play()
        }.addTo(disposables)

        // Any non-ringing state stops the ringtone, for example when RINGING turns into ACTIVE or
        // DISCONNECTED.
        OngoingCall.state.filter { it != Call.STATE_RINGING }.subscribe {
            ringtone.stop()
        }.addTo(disposables)

        // Every ACTIVE emission resets the base to now, so a return from HOLDING to ACTIVE
        // restarts the timer at zero.
        OngoingCall.state.filter { it == Call.STATE_ACTIVE }.subscribe {
            binding.time.also {
                it.stop()
                it.base = SystemClock.elapsedRealtime()
                it.start()
            }
        }.addTo(disposables)

        // Only the first DISCONNECTED counts. After a one-second delay on the main thread the
        // timer stops and the screen finishes. Meanwhile the button row is already hidden and the
        // disconnected status is shown.
        OngoingCall.state.filter { it == Call.STATE_DISCONNECTED }.delay(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).firstElement().subscribe {
            binding.time.stop()
            finish()
        }.addTo(disposables)

        // Registered here and unregistered in onStop, so the two lifecycle methods must stay
        // paired.
        registerReceiver(headsetStateReceiver, IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED))
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen ends the call, not only closing it.
        OngoingCall.hangup()

        unregisterReceiver(headsetStateReceiver)
        unbindService(serviceConnection)
        toneGenerator.release()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back also ends the call, on top of the default finish.
        OngoingCall.hangup()
    }

    fun onStateChangeStatus(state: Int) {
        // Any value not listed, for example a newer telecom state, shows the unknown-state text.
        binding.status.text = getString(when (state) {
            Call.STATE_NEW -> R.string.call_state_new
            Call.STATE_DIALING -> R.string.call_state_dialing
            Call.STATE_RINGING -> R.string.call_state_ringing
            Call.STATE_HOLDING -> R.string.call_state_holding
            Call.STATE_ACTIVE -> R.string.call_state_active
            Call.STATE_DISCONNECTED -> R.string.call_state_disconnected
            Call.STATE_SELECT_PHONE_ACCOUNT -> R.string.call_state_select_phone_account
            Call.STATE_CONNECTING -> R.string.call_state_connecting
            Call.STATE_DISCONNECTING -> R.string.call_state_disconnecting
            else -> R.string.call_state_unknown
        })
    }

    /**
     * Example: a RINGING call from a known contact hides the status and the contact row and shows
     * the large incoming view with only answer and decline. An ACTIVE call shows the timer and the
     * mute, sound, numpad and hangup buttons.
     */
    fun onStateChangeVisibility(state: Int) {
        cachedState = state

        binding.status.isInvisible = state in listOf(Call.STATE_RINGING)
        binding.time.isInvisible = state !in listOf(Call.STATE_HOLDING, Call.STATE_ACTIVE, Call.STATE_DISCONNECTED, Call.STATE_DISCONNECTING)

        // The name is set only by onContactFound, so blank text means no match has arrived yet.
        val isKnown = binding.contact.name.text.isNotBlank()

        binding.unknownNumber.isVisible = !isKnown
        binding.contact.root.isVisible = isKnown && state !in listOf(Call.STATE_RINGING)
        binding.incomingCall.root.isVisible = isKnown && state in listOf(Call.STATE_RINGING)

        binding.buttons.also {
            it.root.isVisible = state !in listOf(Call.STATE_DISCONNECTED)

            it.mute.isVisible = state in listOf(Call.STATE_DIALING, Call.STATE_ACTIVE)
            it.sound.isVisible = state in listOf(Call.STATE_DIALING, Call.STATE_ACTIVE)
            it.numpad.isVisible = state in listOf(Call.STATE_DIALING, Call.STATE_ACTIVE)
            it.hangup.isVisible = state in listOf(Call.STATE_DIALING, Call.STATE_HOLDING, Call.STATE_ACTIVE)
            it.answer.isVisible = state in listOf(Call.STATE_RINGING)
            it.decline.isVisible = state in listOf(Call.STATE_RINGING)
        }
    }

    private fun onContactFound(contact: ContactItem) {
        binding.contact.also {
            it.name.text = contact.title
            it.photo.setIcon(contact.icon, R.drawable.icon_contact)
        }

        binding.incomingCall.also {
            it.largeName.text = contact.title
            it.largePhoto.setIcon(contact.icon, R.drawable.icon_contact)
        }

        // The contact lookup can finish after a state was already shown, so the last state is
        // replayed to switch from the raw-number view to the contact views.
        cachedState?.also(::onStateChangeVisibility)
    }

    /**
     * Returns true so the popup menu listener treats the item as handled.
     */
    private fun changeSoundOutput(route: Int, @StringRes text: Int, @DrawableRes icon: Int): Boolean {
        service?.setAudioRoute(route)
        changeSoundOutputUI(text, icon)
        return true
    }

    /**
     * Changes only the label and icon, for cases where the route itself is left as it is.
     */
    private fun changeSoundOutputUI(@StringRes text: Int, @DrawableRes icon: Int) {
        binding.buttons.sound.apply {
            setText(text)
            setIconResource(icon)
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, binder: IBinder) {
            this@CallActivity.service = (binder as CallService.CallBinder).service

            // With a headset connected, only the label is set to Bluetooth and no route is
            // requested. Otherwise the call is routed to the speaker.
            if(isBluetoothHeadsetConnected()) {
                changeSoundOutputUI(R.string.call_button_bluetooth, R.drawable.icon_bluetooth)
            }
            else {
                changeSoundOutput(CallAudioState.ROUTE_SPEAKER, R.string.call_button_speaker, R.drawable.icon_volume_normal)
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            this@CallActivity.service = null
        }
    }

    private val headsetStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or missing extras match no branch. If extras exist without the state
            // key, getInt returns 0, which equals STATE_DISCONNECTED and switches to the speaker.
            // Intermediate states such as connecting are ignored.
            when(intent?.extras?.getInt(BluetoothProfile.EXTRA_STATE)) {
                BluetoothProfile.STATE_DISCONNECTED -> changeSoundOutput(CallAudioState.ROUTE_SPEAKER, R.string.call_button_speaker, R.drawable.icon_volume_normal)
                BluetoothProfile.STATE_CONNECTED -> changeSoundOutputUI(R.string.call_button_bluetooth, R.drawable.icon_bluetooth)
            }
        }
    }
}
