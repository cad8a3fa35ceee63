package com.melravel.gewa.communication;

import static com.melravel.gewa.TestHarness.choosePosition;
import static com.melravel.gewa.TestHarness.idle;
import static com.melravel.gewa.TestHarness.signInAndSync;
import static com.melravel.gewa.TestHarness.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.melravel.gewa.R;
import com.melravel.gewa.communication.phone.CallService;
import com.melravel.gewa.ecs.page.normalmode.NormalPageActivity;
import com.melravel.gewa.ecs.page.normalmode.NormalPageFragment;
import com.melravel.gewa.whale2.sync.WhaleSynchronizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.whale.WhaleServer;

/**
 * Calls as telecom hands them to the app's CallService (bound with an in-call adapter that
 * records what the app asks of telecom), with Bo (070-123 45 67) on the start page of the user's
 * items, which the stand-in backend's sync brings.
 */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds telecom requests in the order the app made them, for example answer, dtmf 1, stop;
     * tests compare the whole list.
     */
    private final List<String> asked = new ArrayList<>();
    private WhaleServer server;
    private CallService service;
    /** Telecom's side of the service. */
    private IInCallService telecom;
    /**
     * Controller of the last screen that call() built, kept so a test can drive its lifecycle.
     */
    private ActivityController<CallActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        server.putItem("ann", "{\"id\":1,\"type\":\"shortcut_page\"}");
        // The start page's layout puts item 12, the contact, at position 0, which the page test
        // taps.
        server.putItem("ann", "{\"id\":2,\"type\":\"start_page\",\"title\":\"Home\",\"page_layout\":{\"items_position\":[{\"item_id\":12,\"position\":0}]}}");
        server.putItem("ann", "{\"id\":12,\"type\":\"contact\",\"title\":\"Bo\",\"phone_number\":\"070-123 45 67\"}");
        signInAndSync();

        service = Robolectric.buildService(CallService.class).create().get();
        // Binding with the InCallService interface action returns telecom's side of the service.
        // setInCallAdapter then hands it the recording adapter.
        telecom = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        telecom.setInCallAdapter(new IInCallAdapter.Default() {
            @Override public void answerCall(String id, int videoState) { asked.add("answer"); }
            @Override public void disconnectCall(String id) { asked.add("disconnect"); }
            @Override public void playDtmfTone(String id, char key) { asked.add("dtmf " + key); }
            @Override public void stopDtmfTone(String id) { asked.add("stop"); }
        });
        // The app's own binds to CallService get the binder for the CallServiceBindAction intent
        // from the same service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallService.class),
                service.onBind(new Intent("CallServiceBindAction")));
        // Clears tone history so the played-tones count covers only this test.
        ShadowToneGenerator.reset();
        // The phone's ringtone.
        final Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ringtone);
        // Both the chosen ringtone and the default ringtone URI get media info of 1000 ms, so
        // whichever one the app opens can be prepared.
        for (Uri uri : new Uri[] {ringtone, Settings.System.DEFAULT_RINGTONE_URI}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    @After
    public void tearDown() {
        // Only the server and sync clients are stopped, since no box link is started here.
        server.stop();
        WhaleSynchronizer.resetClients();
    }

    @Test
    public void anIncomingCallFromAContactIsAnsweredMutedRoutedDialledAndHungUp() throws Exception {
        // The number has no separators, yet it matches the contact's stored number with dash and
        // spaces, so the contact's name shows.
        final CallActivity activity = call("0701234567", Call.STATE_RINGING);
        assertEquals("Bo", text(activity, R.id.large_name));
        assertEquals(app.getString(R.string.call_button_speaker), text(activity, R.id.sound));
        // Ringing already routes audio to the speaker, before any tap.
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());

        activity.findViewById(R.id.answer).performClick();
        // The tap only asks telecom; the screen changes once update reports the call ACTIVE.
        assertEquals(Arrays.asList("answer"), asked);
        update("0701234567", Call.STATE_ACTIVE);
        assertEquals("Bo", text(activity, R.id.name));
        assertEquals(app.getString(R.string.call_state_active), text(activity, R.id.status));

        activity.findViewById(R.id.mute).performClick();
        // Mute acts on AudioManager's microphone rather than the adapter, so it never appears in
        // asked.
        assertTrue(app.getSystemService(AudioManager.class).isMicrophoneMute());
        route(activity, 0);
        assertEquals(CallAudioState.ROUTE_WIRED_OR_EARPIECE, service.getCallAudioState().getRoute());
        route(activity, 1);
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());

        activity.findViewById(R.id.numpad).performClick();
        idle();
        final RecyclerView keys = activity.findViewById(R.id.dtmf_recyclerview);
        // Positions 0 and 11 are the keys that give the history 1#.
        keys.findViewHolderForAdapterPosition(0).itemView.performClick();
        keys.findViewHolderForAdapterPosition(11).itemView.performClick();
        assertEquals("1#", text(activity, R.id.dtmf_history));
        // Each key also plays one local tone: two keys, two tones.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());

        activity.findViewById(R.id.dtmf_hangup).performClick();
        // Each key sends a dtmf request followed by a stop, and the numpad's hang-up ends the list
        // with disconnect.
        assertEquals(Arrays.asList("answer", "dtmf 1", "stop", "dtmf #", "stop", "disconnect"), asked);
        update("0701234567", Call.STATE_DISCONNECTED);
        assertEquals(app.getString(R.string.call_state_disconnected), text(activity, R.id.status));
        // The screen must be finishing within one second of looper time after the disconnected
        // state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        // Stopping the finished screen unbinds it from CallService, which is recorded as one
        // unbound connection.
        screen.pause().stop();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void aContactOnThePageCallsItsNumberAndTheScreenShowsTheCall() throws Exception {
        final NormalPageActivity page = Robolectric.buildActivity(NormalPageActivity.class).setup().get();
        idle();
        final NormalPageFragment fragment = (NormalPageFragment) page.getSupportFragmentManager().findFragmentById(R.id.container);
        // Tapping the first tile, the contact, places a call through TelecomManager with the
        // number exactly as stored.
        fragment.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        final Uri placed = shadowOf(app.getSystemService(TelecomManager.class)).getLastOutgoingCall().address;
        assertEquals("070-123 45 67", placed.getSchemeSpecificPart());

        // The placed number, punctuation included, comes back as the call's number, and the
        // contact still resolves.
        final CallActivity activity = call(placed.getSchemeSpecificPart(), Call.STATE_DIALING);
        assertEquals("Bo", text(activity, R.id.name));
        assertEquals(app.getString(R.string.call_state_dialing), text(activity, R.id.status));
    }

    /**
     * An unknown number, and which controls each state shows: answer, decline, mute, sound, numpad, hang up, the timer.
     */
    @Test
    public void anUnknownNumberShowsAsItIsAndEachStateShowsItsControls() throws Exception {
        final CallActivity activity = call("0811111", Call.STATE_RINGING);
        // A number of no contact shows as it is.
        assertEquals("0811111", text(activity, R.id.unknown_number));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unknown_number).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.incoming_call).getVisibility());
        final int[] controls = {R.id.answer, R.id.decline, R.id.mute, R.id.sound, R.id.numpad, R.id.hangup, R.id.time};
        // One digit per control in array order, 1 meaning visible: ringing shows answer and
        // decline only.
        assertEquals("1100000", shown(activity, controls));
        update("0811111", Call.STATE_DIALING);
        // Dialing shows mute, sound, numpad and hang-up.
        assertEquals("0011110", shown(activity, controls));
        update("0811111", Call.STATE_ACTIVE);
        // The active state adds the timer.
        assertEquals("0011111", shown(activity, controls));
        update("0811111", Call.STATE_HOLDING);
        // Holding leaves only hang-up and the timer.
        assertEquals("0000011", shown(activity, controls));
        update("0811111", Call.STATE_DISCONNECTED);
        // A disconnected call hides the whole button row but keeps the time shown.
        assertEquals(View.GONE, activity.findViewById(R.id.buttons).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.time).getVisibility());
    }

    /** Telecom hands the service a call; the screen it starts comes up. */
    private CallActivity call(String number, int state) throws Exception {
        telecom.addCall(parcelable(number, state));
        idle();
        // Adding the call makes the service start the call screen. Its recorded start intent is
        // built into an activity and set up.
        screen = Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle();
        return screen.get();
    }

    private void update(String number, int state) throws Exception {
        // Uses the same call id, so telecom updates the one call instead of adding a second.
        telecom.updateCall(parcelable(number, state));
        idle();
    }

    private static ParcelableCall parcelable(String number, int state) {
        // Every call uses the id "call", a tel URI and a LOCAL disconnect cause, with empty child
        // and conferenceable id lists given explicitly.
        return new ParcelableCall.ParcelableCallBuilder().setId("call").setState(state)
                .setHandle(Uri.fromParts("tel", number, null)).setDisconnectCause(new DisconnectCause(DisconnectCause.LOCAL))
                .setChildCallIds(new ArrayList<>()).setConferenceableCallIds(new ArrayList<>()).createParcelableCall();
    }

    /** Picks an audio route of the sound button's menu: with no headset, 0 the handset, 1 the speaker. */
    private void route(CallActivity activity, int position) {
        activity.findViewById(R.id.sound).performClick();
        choosePosition(position);
    }

    private static String shown(CallActivity activity, int[] ids) {
        final StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            // Appends 1 for a visible view and 0 otherwise, one digit per id in array order.
            shown.append(activity.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0);
        }
        return shown.toString();
    }

    private static String text(CallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
