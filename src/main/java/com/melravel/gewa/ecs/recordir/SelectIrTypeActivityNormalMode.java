package com.melravel.gewa.ecs.recordir;

import android.os.Bundle;
import android.widget.TextView;

import com.melravel.gewa.R;
import com.melravel.gewa.abiliabox.eventbus.BroadcastEventBus;
import com.melravel.gewa.abiliabox.eventbus.EventType;
import com.melravel.gewa.abiliabox.eventbus.IncomingEventBus;
import com.melravel.gewa.abiliabox.util.AbUtil;
import com.melravel.gewa.base.BaseDialog;
import com.melravel.gewa.base.BaseDialogActivity;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.EcsDataHandlerFactory;

import java.io.Serializable;

/**
 * Records the IR code of the item in the extra from a remote, through the box: the box reports the
 * press, the release and whether it got a code; the code is then fetched and stored on the item,
 * which sends it from then on. A failed recording can be tried again.
 */
public class SelectIrTypeActivityNormalMode extends BaseDialogActivity<BaseDialog.Presenter> implements IncomingEventBus.EventListener {

    public static final String ITEM_ID = "com.melravel.gewa.ecs.recordir.ITEM_ID";

    private final BroadcastEventBus mBus = new BroadcastEventBus();
    private TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatus = new TextView(this);
        getDialogBinding().content.addView(mStatus);
        setTitle(getString(R.string.record_ir));
        enableButton1(false);
        setButton2Text(getString(R.string.try_again));
        setCancelButtonVisibility(true);
        setCancelButtonText(getString(R.string.cancel));
        getDialogBinding().baseDialogButton2.setOnClickListener(v -> record());
        mBus.register(this, EventType.IncomingRecordIrStatus, EventType.IncomingRecordedIr);
        record();
    }

    @Override
    protected void onDestroy() {
        mBus.unregister();
        super.onDestroy();
    }

    private void record() {
        enableButton2(false);
        mStatus.setText(R.string.record_ir_press_remote);
        mBus.postAbEvent(EventType.OutgoingRecordIr);
    }

    @Override
    public void onAbEvent(EventType eventType, Serializable data) {
        if (eventType == EventType.IncomingRecordedIr) {
            storeCode((String) data);
        } else if ((Byte) data == AbUtil.HDLC_RECORD_IR_PRESS) {
            mStatus.setText(R.string.record_ir_pressed);
        } else if ((Byte) data == AbUtil.HDLC_RECORD_IR_SUCCESS) {
            mBus.postAbEvent(EventType.OutgoingGetRecordedIr);
        } else if ((Byte) data == AbUtil.HDLC_RECORD_IR_FAIL) {
            mStatus.setText(R.string.record_ir_failed);
            enableButton2(true);
        }
    }

    private void storeCode(String code) {
        final Repository repository = EcsDataHandlerFactory.getRepository();
        final int itemId = getStateOrExtra(ITEM_ID, 0);
        getDisposables().add(repository.getItem(itemId)
                .flatMap(item -> {
                    item.setIrCode(code);
                    return repository.update(item);
                })
                .subscribe(stored -> closeView(true),
                        e -> com.melravel.gewa.Exception.recordException(e, "SelectIrTypeActivity: Error when storing the IR code of item " + itemId + ": ")));
    }
}
