package com.melravel.gewa.ecs.newitem.pageitem;

import com.melravel.gewa.ecs.newitem.iritem.AddItemFragment;

/**
 * A new or edited page: its title, icon, colours and sound, as any item's.
 */
public class AddPageFragment extends AddItemFragment {
}
