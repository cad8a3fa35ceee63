package com.melravel.gewa.ecs.page.send;

/**
 * The listener side of sending a page; every page view is one (Page.View extends it).
 */
public interface SendPageListener {
}
