/*
 * Lists the bundled ring sounds for selection, with an extra "no sound" entry at the top, and
 * plays sounds through a single-stream SoundPool. parseIntent turns the chosen value extra, which
 * is a sound resource id as a string, into a list index. loadItems builds the items in soundIds
 * order, then puts the "no sound" entry in front. That is why a matched sound's list index is one
 * more than its array index. The pool is created in initLayout and released in onDestroy.
 */
package com.lansavik.module.configure.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.ListView;

import com.lansavik.baseui.adapter.ShareItemAdapter;
import com.lansavik.baseui.ui.wp8.BaseWpActivity;
import com.lansavik.module.configure.R;

import java.util.ArrayList;

public class SoundSelectActivity extends BaseWpActivity {

	private ArrayList<SoundItem> items = new ArrayList<SoundItem>();
	private ListView listView;
	private String selectedValue;
	String[] ringNames;
	int selectedIndex;
	/**
	 * The order here sets both the list order and which ringNames entry labels each sound.
	 * ringNames must hold at least this many names.
	 */
	public static int[] soundIds = new int[] { R.raw.sound_1, R.raw.sound_2,
			R.raw.sound_3, R.raw.sound_4, R.raw.sound_5, R.raw.sound_6,
			R.raw.sound_7, R.raw.sound_8, R.raw.sound_9, R.raw.sound_10,
			R.raw.sound_11, R.raw.sound_12, R.raw.sound_13, R.raw.sound_14,
			R.raw.sound_15, R.raw.sound_16, R.raw.sound_17, };

	int[] streamIds = new int[soundIds.length];

	SoundPool soundPool;

	private ShareItemAdapter<SoundItem> adapter;

	/**
	 * 入口界面
	 */
	@Override
	protected void initLayout() {
		setContentView(R.layout.layout_sound_select);
		setTitle(R.string.configure_sound);
		listView = (ListView) findView(R.id.sound_list);

		loadItems();

		// With one stream at most, starting a new sound stops the one that is playing.
		soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);

		adapter = new SoundAdapter(this, this, items, R.layout.item_ring);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SoundClickListener(this));
	}

	@Override
	protected boolean parseIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			selectedValue = intent.getStringExtra("extra_choose_value");
			// For example, a value equal to String.valueOf(R.raw.sound_3) matches i = 2, giving
			// selectedIndex 3, the row of sound_3 after the "no sound" entry.
			if (selectedValue != null && selectedValue.length() > 0) {
				for (int i = 0; i < soundIds.length; i++) {
					if (selectedValue.equals(String.valueOf(soundIds[i]))) {
						// index 0 of the list is the "no sound" entry
						selectedIndex = i + 1;
						return true;
					}
				}
			}
		}
		// The method returns true on every path, so a missing or unknown value still opens the
		// screen with selectedIndex left at 0, the "no sound" row.
		return true;
	}

	private void loadItems() {
		ringNames = getResources().getStringArray(R.array.wp_rings_name);
		items.clear();
		for (int i = 0; i < soundIds.length; i++) {
			SoundItem item = new SoundItem(this);
			item.soundId = soundIds[i];
			item.name = ringNames[i];
			items.add(item);
		}

		// The "no sound" entry has soundId 0 and is inserted at index 0 after the loop, shifting
		// every ring down by one.
		SoundItem item = new SoundItem(this);
		item.soundId = 0;
		item.name = getString(R.string.configure_keyguard_unlock_sound_tips);
		items.add(0, item);
	}

	final void playSound(int soundId) {
		// Both channels play at full volume, at priority 0, with no loop and at normal rate.
		soundPool.play(soundId, 1, 1, 0, 0, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
	}
}
