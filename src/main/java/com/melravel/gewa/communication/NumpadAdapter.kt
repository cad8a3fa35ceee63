/*
 * Feeds a RecyclerView one numpad_key TextView per character of keys, in list order. Each bound
 * view shows its character, and a click passes that same character to onKey.
 */
package com.melravel.gewa.communication

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melravel.gewa.R

/**
 * A keypad: one button per key, in order; a press gives its key to onKey.
 */
class NumpadAdapter(private val keys: List<Char>, private val onKey: (Char) -> Unit) :
    RecyclerView.Adapter<NumpadAdapter.KeyHolder>() {

    class KeyHolder(val key: TextView) : RecyclerView.ViewHolder(key)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        KeyHolder(LayoutInflater.from(parent.context).inflate(R.layout.numpad_key, parent, false) as TextView)

    override fun onBindViewHolder(holder: KeyHolder, position: Int) {
        /**
         * The position indexes straight into keys, which getItemCount bounds to the list's size.
         */
        holder.key.text = keys[position].toString()
        holder.key.setOnClickListener { onKey(keys[position]) }
    }

    override fun getItemCount() = keys.size
}
