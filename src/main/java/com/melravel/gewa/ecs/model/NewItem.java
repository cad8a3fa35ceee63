package com.melravel.gewa.ecs.model;

/**
 * A placeholder where an item can be added; never stored.
 */
public class NewItem extends EcsItem {
}
