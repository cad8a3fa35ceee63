package com.melravel.gewa.ecs.macro;

import com.melravel.gewa.ecs.model.EcsItem;

/**
 * A pause between a macro's entries; it exists only inside its macro.
 */
public class DelayEcsItem extends EcsItem {
}
