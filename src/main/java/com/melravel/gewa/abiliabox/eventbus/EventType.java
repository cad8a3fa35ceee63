/*
 * Event kinds: AbConnection sends the Outgoing ones to the box, and the Incoming ones come from
 * the box's answers.
 */
package com.melravel.gewa.abiliabox.eventbus;

/**
 * The kinds of events that travel between the box link and the rest of the app.
 */
public enum EventType {
    ReconnectRequest,
    StatusRequest,
    StatusUpdate,
    UsbAttached,
    UsbDetached,
    IncomingZwavePackage,
    OutgoingZwavePackage,
    OutgoingIrData,
    OutgoingRecordIr,
    OutgoingGetRecordedIr,
    IncomingRecordIrStatus,
    IncomingRecordedIr
}
