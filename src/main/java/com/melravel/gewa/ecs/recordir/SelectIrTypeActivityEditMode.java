package com.melravel.gewa.ecs.recordir;

/**
 * IR recording started from edit mode and the macro page; it records as in normal mode.
 */
public class SelectIrTypeActivityEditMode extends SelectIrTypeActivityNormalMode {
}
