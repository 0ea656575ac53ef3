/*
 * Settings page that toggles a launcher's special tiles and adds single-contact tiles. createView
 * reads the enabled-tile bitmask from the "special" intent extra and shows one SeekButton per bit.
 * Each touch on a button flips that bit in moudles, and onPause hands both the intent's original
 * mask and the edited one to the application object. The add button starts the system contact
 * picker; onActivityResult routes the picked contact to addContact, which reads its name and
 * photo, shrinks large photos, passes them to the launcher and finishes. Other buttons open editor
 * screens or refresh contact images on a worker thread, and bitmaps cached under this class's
 * simple name are released in onDestroy.
 */
package com.solrano.home.setting;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.home.AnallApp;
import com.solrano.home.R;
import com.solrano.home.cfg.DeskSetting;
import com.solrano.home.setting.view.SeekButton;
import com.solrano.home.util.BasePath;
import com.solrano.home.util.BitmapCache;
import com.solrano.home.util.DynTileManager;

import java.io.IOException;
import java.io.InputStream;

public class AddSpecialAct extends ViewPageAct {

	/**
	 * Toggles for the eleven special tiles; createView binds each one to a single bit of moudles
	 * and colors it from the desk theme.
	 */
	private SeekButton btnTime = null, btnLock = null, btnGallery = null,
			btnContact = null, btnMenu = null, btnLight = null,
			btnSearch = null, btnTheme = null, btnSolrano = null,
			btnClock = null, btnRight = null;
	/**
	 * Button that opens the contact picker; createView skips its setup when the layout has no such
	 * view.
	 */
	private Button mAddContacts = null;
	/**
	 * Desk settings that createView reads for the theme color and the wallpaper choice, which
	 * together decide the page colors.
	 */
	private DeskSetting mDeskSet;

	/**
	 * Bitmask of enabled special tiles. Each button owns one bit: lock 0x1, time 0x2, gallery 0x4,
	 * contact 0x8, menu 0x10, light 0x20, search 0x80, theme 0x100, clock 0x400, solrano 0x800,
	 * right 0x1000. Bits 0x40 and 0x200 are never read or set here, so they pass through from the
	 * intent unchanged.
	 */
	private int moudles;

	@Override
	protected void initData() {
		// mDeskSet has to exist before createView runs, because createView reads the theme from
		// it.
		mDeskSet = new DeskSetting(this);
		addPage(getString(R.string.add_others), createView());
	}

	/**
	 * Request code that onActivityResult matches to send the picker's result to addContact.
	 */
	public final int PICK_CONTACT = 1;

	/**
	 * 开始选取联系人
	 */
	public void pickContact() {
		// ACTION_PICK on the contacts content type lets the user choose one contact, and the
		// picker returns that contact's URI in the result intent.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		try {
			// If the picker cannot be started, for example because no app handles the intent, the
			// exception is only printed and the button does nothing.
			startActivityForResult(intent, PICK_CONTACT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加联系人
	 */
	public void addContact(Intent data) {
		// Nothing is added without a result intent or a launcher instance, because the new tile is
		// handed to that launcher.
		if (data == null || AnallApp.getInstance().mLauncher == null)
			return;
		Uri contactData = data.getData();
		if (contactData != null) {
			String ID = null;
			if (contactData != null) {
				// The last path segment of the picked URI is taken as the contact's numeric id and
				// parsed below to build the photo URI.
				ID = contactData.getLastPathSegment();
			}

			// The picked URI points to one contact, so only the first row is read; the finally
			// block closes the cursor on every path.
			Cursor c = managedQuery(contactData, null, null, null, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						String name = c.getString(c
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

						Long contactID = c.getLong(c
								.getColumnIndex(ContactsContract.Contacts._ID));

						Uri uri = ContentUris.withAppendedId(
								ContactsContract.Contacts.CONTENT_URI,
								Long.parseLong(ID));
						closeQuietly(ContactsContract.Contacts.openContactPhotoInputStream(
								getContentResolver(), uri));
						// Above API level 13 the full-size display photo is read through
						// openDisplayPhoto, and older systems fall back to the thumbnail stream; a
						// null stream makes decodeStream return a null bitmap.
						InputStream input = Build.VERSION.SDK_INT > 13 ? openDisplayPhoto(contactID)
								: ContactsContract.Contacts
									.openContactPhotoInputStream(
											getContentResolver(), uri);
						Bitmap btContactImage = BitmapFactory
								.decodeStream(input);
						closeQuietly(input);
						int screenWidth = getWindowManager().getDefaultDisplay()
								.getWidth();
						// Photos wider than a quarter of the screen are shrunk to a quarter of
						// their own size in each dimension. On a 1080-pixel-wide screen the
						// threshold is 270, so a 720x720 photo becomes 180x180 and a
						// 200-pixel-wide photo is kept as is.
						if (btContactImage != null
								&& btContactImage.getWidth() > screenWidth / 4) {
							btContactImage = Bitmap.createScaledBitmap(
									btContactImage,
									btContactImage.getWidth() / 4,
									btContactImage.getHeight() / 4, true);
						}
						// The tile's action is a VIEW intent on the picked contact URI, stored as
						// a string through toUri(0); a missing photo is passed on as null.
						Intent intent = new Intent(Intent.ACTION_VIEW,
								contactData);
						AnallApp.getInstance().mLauncher
								.addSingleContact(
										name,
										intent.toUri(0),
										btContactImage == null ? null
												: btContactImage);
						// The activity finishes only after a contact was added; if the cursor had
						// no row, it stays open.
						this.finish();
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
	}
	
	/**
	 * Closes a stream, ignoring null and any IOException, so cleanup never interrupts photo
	 * loading.
	 */
	private static void closeQuietly(InputStream in) {
		if (in == null)
			return;
		try {
			in.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Appends the display-photo path to the contact's URI and opens it read-only; it returns null
	 * when opening throws an IOException, and addContact then gets no bitmap.
	 */
	public InputStream openDisplayPhoto(long contactId) {
		Uri contactUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, contactId);
		Uri photoUri = Uri.withAppendedPath(contactUri,
				ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
		try {
			AssetFileDescriptor fd = getContentResolver()
					.openAssetFileDescriptor(photoUri, "r");
			return fd.createInputStream();
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Only a successful pick-contact result is acted on; after the superclass call, cancellations
	 * and other request codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case PICK_CONTACT:
			switch (resultCode) {
			case Activity.RESULT_OK:
				addContact(data);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Shared click handler for the gallery, contact-refresh, light and search buttons, which it
	 * tells apart by view id.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btn_gallery_mn:// 相册 - 图片选择
				// Gallery selection runs in its own screen and sends no result back to this
				// activity.
				intent = new Intent(AddSpecialAct.this, GalleryPickAct.class);
				startActivity(intent);
				break;
			case R.id.btn_contact_refresh:// 联系人 - 刷新
				Toast.makeText(AddSpecialAct.this,
						getString(R.string.refreshing), 300).show();
				// The handler is created here on the UI thread, so the worker's message shows its
				// toast on that thread; what 1 means success and any other value means failure.
				final Handler handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						if(msg.what == 1){
							Toast.makeText(AddSpecialAct.this,
									getString(R.string.refresh_succeed), 300).show();
						}else{
							Toast.makeText(AddSpecialAct.this,
									getString(R.string.refresh_failed), 300).show();
						}
					}
				};
				new Thread(){
					public void run() {
						try {
							// The crawl writes contact images under the "contacts" data directory;
							// a false result and an exception are both reported as failure, so a
							// failed refresh is not dropped silently.
							if (DynTileManager.getInstance().crawlContactImages(
									AddSpecialAct.this,
									BasePath.getDataPath("contacts"))) {
								handler.sendEmptyMessage(1);
							}else{
								handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}

					};
				}.start();
				break;
			case R.id.btn_light_ml: // 手机/FM灯
				intent = new Intent(AddSpecialAct.this, EditCellAct.class);
				// The light and search buttons open the same EditCellAct, and the cellType extra
				// is the only thing that tells it which cell to edit.
				intent.putExtra("cellType", 229408);
				startActivity(intent);
				break;
			case R.id.btn_search_ss: // 常用搜索
				intent = new Intent(AddSpecialAct.this, EditCellAct.class);
				intent.putExtra("cellType", 229504);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Each touch flips one bit of moudles and ignores isSelected, so the mask tracks how many
	 * times each toggle was touched. With moudles 0xA (time and contact), touching contact gives
	 * 0x2 and touching it again restores 0xA; ids not listed leave the mask unchanged.
	 */
	private SeekButton.OnTouchOverListener onTouchOverListener = new SeekButton.OnTouchOverListener() {
		@Override
		public void onTouchOver(SeekButton view, boolean isSelected) {
			switch (view.getId()) {
			case R.id.btn_contact_seekbutton:// 联系人蜂窝
				if ((moudles & 0x8) == 0) {
					moudles |= 0x8;
				} else {
					moudles &= ~0x8;
				}
				break;
			case R.id.btn_time_seekbutton:// 时间/网络/电量
				if ((moudles & 0x2) == 0) {
					moudles |= 0x2;
				} else {
					moudles &= ~0x2;
				}
				break;
			case R.id.btn_gallery_seekbutton:// 相册蜂窝
				if ((moudles & 0x4) == 0) {
					moudles |= 0x4;
				} else {
					moudles &= ~0x4;
				}
				break;
			case R.id.btn_lock_seekbutton: // 锁屏蜂窝
				if ((moudles & 0x1) == 0) {
					moudles |= 0x1;
				} else {
					moudles &= ~0x1;
				}
				break;
			case R.id.btn_light_seekbutton: // 手机/FM灯
				if ((moudles & 0x20) == 0) {
					moudles |= 0x20;
				} else {
					moudles &= ~0x20;
				}
				break;
			case R.id.btn_menu_seekbutton: // 菜单蜂窝
				if ((moudles & 0x10) == 0) {
					moudles |= 0x10;
				} else {
					moudles &= ~0x10;
				}
				break;
			case R.id.btn_search_seekbutton: // 常用搜索
				if ((moudles & 0x80) == 0) {
					moudles |= 0x80;
				} else {
					moudles &= ~0x80;
				}
				break;
			case R.id.btn_theme_seekbutton: // 主题蜂窝
				if ((moudles & 0x100) == 0) {
					moudles |= 0x100;
				} else {
					moudles &= ~0x100;
				}
				break;
			case R.id.btn_clock_seekbutton: // 时钟蜂窝
				if ((moudles & 0x400) == 0) {
					moudles |= 0x400;
				} else {
					moudles &= ~0x400;
				}
				break;
			case R.id.btn_solrano_seekbutton:
				if ((moudles & 0x800) == 0) {
					moudles |= 0x800;
				} else {
					moudles &= ~0x800;
				}
				break;
			case R.id.btn_right_seekbutton: // 往左蜂窝
				if ((moudles & 0x1000) == 0) {
					moudles |= 0x1000;
				} else {
					moudles &= ~0x1000;
				}
				break;
			}
		}
	};

	/**
	 * Builds the page in this order: read the mask, bind and initialize each toggle, wire the
	 * click buttons, then apply theme colors, text colors and cached icons.
	 */
	private View createView() {
		// The mask is read before any toggle is set up, because each setState call below tests its
		// bit; without the extra, every toggle starts off.
		View mMainView = LayoutInflater.from(this).inflate(
				R.layout.act_cell_special_wp8, null);
		// 已启用的特殊蜂窝标志
		moudles = getIntent().getIntExtra("special", 0);
		mAddContacts = (Button) mMainView
				.findViewById(R.id.btn_contact_addButton);
		if (mAddContacts != null) {
			mAddContacts.setText(getString(R.string.special_add));
			mAddContacts.setTextSize(16);
			mAddContacts.setTextColor(getSelectorTextColor());
			mAddContacts.setBackgroundResource(getSelectorButton());
			mAddContacts.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pickContact();
				}
			});
		} 
		btnTime = (SeekButton) mMainView.findViewById(R.id.btn_time_seekbutton);
		btnTime.setOnTouchOverListener(onTouchOverListener);
		// Each toggle's starting state mirrors its bit; for example, a mask of 0x12 turns on the
		// time and menu toggles and leaves the rest off.
		if ((moudles & 0x2) != 0) {
			btnTime.setState(true);
		} else {
			btnTime.setState(false);
		}

		btnMenu = (SeekButton) mMainView.findViewById(R.id.btn_menu_seekbutton);
		btnMenu.setOnTouchOverListener(onTouchOverListener);
		if ((moudles & 0x10) != 0) {
			btnMenu.setState(true);
		} else {
			btnMenu.setState(false);
		}

		btnLock = (SeekButton) mMainView.findViewById(R.id.btn_lock_seekbutton);
		btnLock.setOnTouchOverListener(onTouchOverListener);
		if ((moudles & 0x1) != 0) {
			btnLock.setState(true);
		} else {
			btnLock.setState(false);
		}
		btnGallery = (SeekButton) mMainView
				.findViewById(R.id.btn_gallery_seekbutton);
		btnGallery.setOnTouchOverListener(onTouchOverListener);
		if ((moudles & 0x4) != 0) {
			btnGallery.setState(true);
		} else {
			btnGallery.setState(false);
		}
		btnContact = (SeekButton) mMainView
				.findViewById(R.id.btn_contact_seekbutton);
		btnContact.setOnTouchOverListener(onTouchOverListener);
		if ((moudles & 0x8) != 0) {
			btnContact.setState(true);
		} else {
			btnContact.setState(false);
		}
		btnLight = (SeekButton) mMainView
				.findViewById(R.id.btn_light_seekbutton);
		btnLight.setOnTouchOverListener(onTouchOverListener);
		if ((moudles & 0x20) != 0) {
			btnLight.setState(true);
		} else {
			btnLight.setState(false);
		}
		btnSearch = (SeekButton) mMainView
				.findViewById(R.id.btn_search_seekbutton);
		btnSearch.setOnTouchOverListener(onTouchOverListener);
		if ((moudles & 0x80) != 0) {
			btnSearch.setState(true);
		} else {
			btnSearch.setState(false);
		}

		btnTheme = (SeekButton) mMainView
				.findViewById(R.id.btn_theme_seekbutton);
		btnTheme.setOnTouchOverListener(onTouchOverListener);
		if ((moudles & 0x100) != 0) {
			btnTheme.setState(true);
		} else {
			btnTheme.setState(false);
		}

		btnClock = (SeekButton) mMainView
				.findViewById(R.id.btn_clock_seekbutton);
		btnClock.setOnTouchOverListener(onTouchOverListener);
		if ((moudles & 0x400) != 0) {
			btnClock.setState(true);
		} else {
			btnClock.setState(false);
		}

		btnSolrano = (SeekButton) mMainView
				.findViewById(R.id.btn_solrano_seekbutton);
		btnSolrano.setOnTouchOverListener(onTouchOverListener);
		if ((moudles & 0x800) != 0) {
			btnSolrano.setState(true);
		} else {
			btnSolrano.setState(false);
		}
		btnRight = (SeekButton) mMainView
				.findViewById(R.id.btn_right_seekbutton);
		btnRight.setOnTouchOverListener(onTouchOverListener);
		if ((moudles & 0x1000) != 0) {
			btnRight.setState(true);
		} else {
			btnRight.setState(false);
		}

		/**
		 * 联系人 刷新
		 */
		mMainView.findViewById(R.id.btn_contact_refresh).setOnClickListener(
				mClick);

		/**
		 * 相册 选择
		 */
		mMainView.findViewById(R.id.btn_gallery_mn).setOnClickListener(mClick);

		/**
		 * 手机/fm灯
		 */
		mMainView.findViewById(R.id.btn_light_ml).setOnClickListener(mClick);
		/**
		 * 常用搜索
		 */
		mMainView.findViewById(R.id.btn_search_ss).setOnClickListener(mClick);

		int fitColor = mDeskSet.getThemeColor();
		// A nonzero wallpaper setting selects a black background and theme value 20 for every
		// toggle; otherwise the page gets a white background and value 10.
		if (mDeskSet.getThemePaper() != 0) {
			mMainView.findViewById(R.id.linear_bg).setBackgroundColor(
					Color.BLACK);
			btnTime.setThemeColor(20);
			btnLock.setThemeColor(20);
			btnGallery.setThemeColor(20);
			btnContact.setThemeColor(20);
			btnMenu.setThemeColor(20);
			btnLight.setThemeColor(20);
			btnSearch.setThemeColor(20);
			btnTheme.setThemeColor(20);
			btnSolrano.setThemeColor(20);
			btnClock.setThemeColor(20);
			btnRight.setThemeColor(20);
		} else {
			mMainView.findViewById(R.id.linear_bg).setBackgroundColor(
					Color.WHITE);
			btnTime.setThemeColor(10);
			btnLock.setThemeColor(10);
			btnGallery.setThemeColor(10);
			btnContact.setThemeColor(10);
			btnMenu.setThemeColor(10);
			btnLight.setThemeColor(10);
			btnSearch.setThemeColor(10);
			btnTheme.setThemeColor(10);
			btnSolrano.setThemeColor(10);
			btnClock.setThemeColor(10);
			btnRight.setThemeColor(10);
		}

		// Every toggle gets the desk's theme color, whichever wallpaper branch ran above.
		btnTime.setFitColor(fitColor);
		btnLock.setFitColor(fitColor);
		btnGallery.setFitColor(fitColor);
		btnContact.setFitColor(fitColor);
		btnMenu.setFitColor(fitColor);
		btnLight.setFitColor(fitColor);
		btnSearch.setFitColor(fitColor);
		btnTheme.setFitColor(fitColor);
		btnSolrano.setFitColor(fitColor);
		btnClock.setFitColor(fitColor);
		btnRight.setFitColor(fitColor);

		((TextView) mMainView.findViewById(R.id.btn_time_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.btn_lock_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.btn_gallery_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.btn_contact_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.refresh_contacts_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.special_mn_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.btn_menu_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.btn_light_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.light_ml_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.btn_search_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.search_ss_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.btn_theme_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.btn_solrano_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.btn_clock_text))
				.setTextColor(getSelectorTextColor());
		((TextView) mMainView.findViewById(R.id.btn_right_text))
				.setTextColor(getSelectorTextColor());

		((ImageView) mMainView.findViewById(R.id.iv_lock))
				.setImageBitmap(BitmapCache.getBitmapResource(this,
						AddSpecialAct.class.getSimpleName(),
						R.drawable.c_icon_01, 55, 55, 0));
		((ImageView) mMainView.findViewById(R.id.iv_menu))
				.setImageBitmap(BitmapCache.getBitmapResource(this,
						AddSpecialAct.class.getSimpleName(),
						R.drawable.c_icon_05, 55, 55, 0));
		((ImageView) mMainView.findViewById(R.id.iv_search))
				.setImageBitmap(BitmapCache.getBitmapResource(this,
						AddSpecialAct.class.getSimpleName(), R.drawable.search_i, 58,
						58, 0));

		((ImageView) mMainView.findViewById(R.id.iv_time))
				.setImageBitmap(BitmapCache.getBitmapResource(this,
						AddSpecialAct.class.getSimpleName(), 
						R.drawable.c_icon_04, 
						106, 52, 0));
		((ImageView) mMainView.findViewById(R.id.iv_contact))
				.setImageBitmap(BitmapCache.getBitmapResource(this,
						AddSpecialAct.class.getSimpleName(),
						R.drawable.c_icon_02, 112, 112, 0));
		((ImageView) mMainView.findViewById(R.id.iv_gallery))
				.setImageBitmap(BitmapCache.getBitmapResource(this,
						AddSpecialAct.class.getSimpleName(),
						R.drawable.c_icon_03, 106, 52, 0));
		((ImageView) mMainView.findViewById(R.id.iv_light))
				.setImageBitmap(BitmapCache.getBitmapResource(this,
						AddSpecialAct.class.getSimpleName(),
						R.drawable.c_icon_06, 58, 58, 0));
		((ImageView) mMainView.findViewById(R.id.iv_theme))
				.setImageBitmap(BitmapCache.getBitmapResource(this,
						AddSpecialAct.class.getSimpleName(),
						R.drawable.c_icon_08, 55, 55, 0));
		((ImageView) mMainView.findViewById(R.id.iv_solrano))
				.setImageBitmap(BitmapCache.getBitmapResource(this,
						AddSpecialAct.class.getSimpleName(),
						R.drawable.c_icon_09, 106, 52, 0));
		((ImageView) mMainView.findViewById(R.id.iv_clock))
				.setImageBitmap(BitmapCache.getBitmapResource(this,
						AddSpecialAct.class.getSimpleName(),
						R.drawable.c_icon_clock, 80, 80, 0));
		((ImageView) mMainView.findViewById(R.id.iv_right))
				.setImageBitmap(BitmapCache.getBitmapResource(this,
						AddSpecialAct.class.getSimpleName(),
						R.drawable.c_icon_right, 80, 80, 0));

		// The icons above come from BitmapCache under this class's simple name, each at a fixed
		// size, so onDestroy can release them as one group.
		return mMainView;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The mask is saved on every pause, not only on exit, so edits survive a switch to the
		// contact picker, the gallery or an editor screen; the unchanged mask from the intent is
		// passed along with the edited one.
		AnallApp.getInstance().setSpecialValue(
				getIntent().getIntExtra("special", 0), moudles);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the bitmaps that createView cached under this class's key.
		BitmapCache.destoryOneActivity(AddSpecialAct.class.getSimpleName());
	}
}
