/*
 * Edits a single launcher cell's `CellItem`: title, icon and its position, size, bound app,
 * background color and alpha, with a live preview in `cellImage`. Row clicks start editor
 * activities or pickers. Results come back through `onActivityResult` under request codes 1244
 * (icon), 4626 (color) and 1144 (app), after `ImagePickHelper` declines them. Each change goes
 * into `cellItem`, taken from `SingleCellEditActivity`, and `refreshPreview` or
 * `updateIconSizeAndPreview` redraws the preview with Picasso. `onActivityCreated` must find a
 * launcher and a pending cell view before the other methods can use `cellItem`, `cellView` or
 * `imageLoader`. `onResume` re-reads every tip, so values changed in sub-editors show on return.
 */
package com.lansavik.module.launcher.celledit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.image.picker.callback.OnImagePickListener;
import com.image.picker.callback.PickedImage;
import com.solrano.home.R;
import com.lansavik.base.log.AppLog;
import com.lansavik.baseui.ui.CommonActivity;
import com.lansavik.baseui.ui.wp8.BaseWpFragment;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.NormalPreference;
import com.lansavik.baseui.view.SpinnerPreference;
import com.lansavik.baseui.view.tint.CellHelper;
import com.lansavik.baseui.view.wp8.SpinnerItemListener;
import com.lansavik.baseui.view.wp8.WpDialogBuilder;
import com.lansavik.baseui.view.wp8.WpSpinner;
import com.lansavik.general.util.AppLauncher;
import com.lansavik.icon.mapping.IconMappingStore;
import com.lansavik.icon.pick.ImagePickHelper;
import com.lansavik.inject.core.Inject;
import com.lansavik.inject.core.Injector;
import com.lansavik.module.launcher.SingleCellEditActivity;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.appsource.AppSource;
import com.lansavik.module.launcher.appsource.AppSourceManager;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.modules.colorpicker.ColorPickerModule;
import com.lansavik.modules.config.ConfigManager;
import com.lansavik.modules.download.DownloadNavigator;
import com.lansavik.modules.download.helper.DownloadHelper;
import com.lansavik.modules.launcher.model.AppDownloadTask;
import com.lansavik.modules.launcher.model.AppItem;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.CellTypes;
import com.lansavik.modules.launcher.model.IconGravityResolver;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

import z.hol.download.core.DownloadManager;

public class NormalCellEditFragment extends BaseWpFragment implements
		View.OnClickListener, OnImagePickListener, SpinnerItemListener {

	/**
	 * Injected and may be null; each use checks for that.
	 */
	@Inject(name = "ColorPicker")
	ColorPickerModule colorPicker;

	ImageView cellImage;

	private NormalPreference cellNamePreference;
	private SpinnerPreference iconPreference;
	private NormalPreference sizePreference;
	private NormalPreference actionAppPreference;
	private NormalPreference backgroundPreference;
	private NormalPreference alphaPreference;

	private WpLauncher launcher;
	@Inject(name = "download")
	private DownloadNavigator downloadManager;
	@Inject(name = "configure")
	private ConfigManager configService;

	// need int value
	private final int[] textAlignValues = { 0, 256, 512 };
	/**
	 * textAlignOptions[i] labels textAlignValues[i], so R.array.text_gravity must keep the same
	 * order and length.
	 */
	private String[] textAlignOptions;
	/**
	 * Labels from `R.array.image_gravity`, handed to the spinner together with `iconAlignValues`
	 * so the same index pairs a label with its value.
	 */
	private String[] iconAlignOptions;
	/**
	 * Spinner positions index this array, and applyIconSize switches on these same values, so the
	 * order must match R.array.image_gravity.
	 */
	private final int[] iconAlignValues = { 0, 1, 2 };
	/**
	 * Created once in `onActivityCreated`; it gets the first look at activity results and saves
	 * and restores its own state across recreation.
	 */
	private ImagePickHelper stateHelper;
	Picasso imageLoader;
	/**
	 * Only ever set to true, by the first click on any row; exposed through `getEdited`.
	 */
	private boolean edited = false;
	private CellView cellView;
	/**
	 * The item from `SingleCellEditActivity.getOriginalItem`; every edit in this fragment is
	 * applied to it through its setters.
	 */
	CellItem cellItem;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_normal_cell_edit;
	}

	@Override
	protected void loadData() {
		// Injection runs before listeners are attached, so injected fields are set before any
		// click can use them.
		Injector.injectAs(this, NormalCellEditFragment.class);
		cellImage = (ImageView) ViewFinder.find(getRootView(), R.id.cell_image);
		cellNamePreference = (NormalPreference) ViewFinder.find(getRootView(), R.id.cell_name);
		iconPreference = (SpinnerPreference) ViewFinder.find(getRootView(), R.id.cell_icon);
		sizePreference = (NormalPreference) ViewFinder.find(getRootView(), R.id.cell_size);
		actionAppPreference = (NormalPreference) ViewFinder.find(getRootView(), R.id.cell_action_app);
		backgroundPreference = (NormalPreference) ViewFinder.find(getRootView(), R.id.cell_background);
		alphaPreference = (NormalPreference) ViewFinder.find(getRootView(), R.id.cell_alpha);

		// `iconPreference` gets no click listener here; its changes arrive through
		// `onSpinnerItemSelected`, registered in `onActivityCreated`.
		cellImage.setOnClickListener(this);
		cellNamePreference.setOnClickListener(this);
		sizePreference.setOnClickListener(this);
		actionAppPreference.setOnClickListener(this);
		backgroundPreference.setOnClickListener(this);
		alphaPreference.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click marks the cell edited, even one that opens nothing, such as size on a cell
		// that cannot resize.
		if (!edited) {
			edited = true;
		}
		switch (v.getId()) {
		case R.id.cell_image:
			// Request code 1244 is matched in `onActivityResult`, which reads the `icon_path`
			// extra.
			startActivityForResult(new Intent(getActivity(),
					CustomIconSelectActivity.class), 1244);
			break;
		case R.id.cell_name:
			// Started without a request code; the new value shows when `onResume` calls
			// `refreshTips`.
			CommonActivity.start(getActivity(), CellNameEditFragment.class
					.getName(), null);
			break;
		case R.id.cell_icon:
			break;
		case R.id.cell_size:
			if (canResize()) {
				CommonActivity.start(getActivity(), CellSizeEditFragment.class
						.getName(), null);
			}
			break;
		case R.id.cell_action_app:
			pickApp();
			break;
		case R.id.cell_background:
			if (colorPicker != null) {
				startActivityForResult(colorPicker.getPickIntent(getActivity(), false),
						4626);
			}
			break;
		case R.id.cell_alpha:
			CommonActivity.start(getActivity(), CellAlphaEditFragment.class
					.getName(), null);
			break;
		}
	}

	/**
	 * The target size is the span times the cell block width on both axes. Example: spans 2x1 with
	 * a 100px block give 200x100. Nothing happens when there is no launcher instance.
	 */
	public void updateIconSize() {
		WpLauncher wpLauncher = WpLauncher.getInstance();
		if (wpLauncher != null) {
			int cellWidth = wpLauncher.getCellLayout().getCellBlockWidth();
			int width = cellItem.getSpanX() * cellWidth;
			int height = cellWidth * cellItem.getSpanY();
			stateHelper.setIconSize(width, height);
		}
	}

	// select image from wall or store
	@Override
	public void onImageSelected(PickedImage selectedInfo) {
		// A null pick is ignored.
		if (selectedInfo != null) {
			String cellPath = selectedInfo.getPath();
			Uri pictureUri = null;
			if (!cellPath.startsWith("file://")
					&& !cellPath.startsWith("content://")) {
				pictureUri = Uri.fromFile(new File(cellPath));
			} else {
				pictureUri = Uri.parse(cellPath);
			}

			AppLog.debug().print("choose image:" + pictureUri);
			cellItem.setIconPath(pictureUri.toString());
			updateIconSizeAndPreview();
		}
	}

	@Override
	public void onImageError(String message) {
		showToast(R.string.launcher_pic_unset_warning);
		AppLog.debug().printError("choose error :" + message);
	}

	public boolean getEdited() {
		return edited;
	}

	final void pickApp() {
		if (configService != null) {
			// Request code 1144 is matched in `onActivityResult`, which reads the chosen
			// `AppItem`.
			configService.pickApplication(this, 1144);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The helper is kept across calls and its state restored before anything else.
		if (stateHelper == null) {
			stateHelper = new ImagePickHelper(this);
			stateHelper.setOnImagePickListener(this);
		}

		stateHelper.restoreState(savedInstanceState);

		textAlignOptions = getResources().getStringArray(R.array.text_gravity);
		iconAlignOptions = getResources().getStringArray(R.array.image_gravity);
		launcher = getLauncher();
		// Without a launcher or a pending cell the activity finishes and the rest of setup is
		// skipped, so `cellItem`, `cellView` and `imageLoader` stay null.
		if (launcher == null) {
			finishActivity();
			AppLog.debug().printError("edit f launcher is null");
			return;
		}
		cellView = launcher.getPendingCellView();
		if (cellView == null) {
			finishActivity();
			AppLog.debug().printError("edit f cell is null");
			return;
		}

		imageLoader = Picasso.with(getActivity());
		cellItem = SingleCellEditActivity.getInstance().getOriginalItem();

		iconPreference.setTitle(getString(R.string.icon_position));
		iconPreference.setItems(iconAlignValues, iconAlignOptions, this);
		// Shows the spinner entry whose value matches the cell's icon gravity; if none matches,
		// `setShow` is not called.
		int iconAlign = IconGravityResolver.getIconGravity(cellItem.getGravity());
		for (int i = 0; i < iconAlignValues.length; i++) {
			if (iconAlignValues[i] == iconAlign) {
				iconPreference.setShow(i);
				break;
			}
		}

		// Cells that cannot bind an app lose the row's click listener and get an explanatory
		// suffix on its tip.
		if (!CellTypes.canBindApp(cellItem.getType())) {
			actionAppPreference.setOnClickListener(null);
			CharSequence text = actionAppPreference.getTips();
			actionAppPreference.setTips(text
					+ getString(R.string.launcher_cannot_bind_app));
		} else {
			Bundle args = getArguments();
			if (args != null) {
				// `getInt` gives 0 when the key is absent, so only an explicit 1 opens the dialog.
				int bindApp = args.getInt("BIND_APP");
				if (bindApp == 1) {
					showBindAppDialog();
				}
			}
		}
	}

	/**
	 * The positive button picks an app. The negative one offers a download when `AppSourceManager`
	 * has entries for the icon path; otherwise it is a plain "next" that only closes the dialog.
	 */
	private void showBindAppDialog() {
		boolean showBtn2 = false;
		WpDialogBuilder builder = new WpDialogBuilder(getWpActivity())
				.setCancelable(true)
				.setTitle(R.string.global_dialog_title)
				.setMessage(getString(R.string.launcher_cannot_find_app,
						cellItem.getTitle()))
				.setPositiveButton(R.string.bind_app, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						pickApp();
					}
				});
		String iconPath = cellItem.getIconPath();
		if (!TextUtils.isEmpty(iconPath)) {
			AppSourceManager manager = AppSourceManager.getInstance(getActivity());
			final List<AppSource> items = manager.findByKey(iconPath);
			if (items != null && !items.isEmpty()) {
				builder.setNegativeButton(R.string.download_app, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openOrDownloadApp(items);
					}
				});
				showBtn2 = true;
			}
		}

		if (!showBtn2) {
			builder.setNegativeButton(R.string.global_next, null);
		}
		builder.show();
	}

	private void openOrDownloadApp(List<AppSource> items) {
		if (items == null || items.isEmpty())
			return;

		AppSource appInfo = pickFirstApp(items);
		if (appInfo == null) {
			return;
		}

		// A `market:` URL is opened in a viewer; a failure to start one, such as no handling
		// activity, is caught and printed.
		if (appInfo.url.startsWith("market:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse(appInfo.url));
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		// Other sources become a download task keyed by the icon path and named after the cell
		// title. Nothing further happens when `downloadManager` is null.
		AppDownloadTask task = appInfo.createTask(cellItem.getIconPath());
		task.setName(cellItem.getTitle());

		if (downloadManager != null) {
			DownloadManager downloader = downloadManager.getTaskManager();
			int status = DownloadHelper.getTaskStatus(task, downloader);
			switch (status) {
			case 1:
			case 2:
				showToast(R.string.download_tip_begin_download);
				break;

			// For status 3 an existing file is launched; a missing file restarts the task instead.
			case 3:
				String filePath = task.getFilePath();
				File file = new File(filePath);
				if (!file.exists()) {
					showToast(R.string.download_action_downloading);
					DownloadHelper.restartTask(task, downloader);
					break;
				}

				showToast(R.string.download_tip_finish_download);
				// 下载之后启动
				AppLauncher.launch(getActivity(), filePath);
				break;
			case 4:
				showToast(R.string.download_action_downloading);
				break;
			default:
				break;
			}
		}
	}

	private AppSource pickFirstApp(List<AppSource> items) {
		// Callers ensure the list is non-empty.
		return items.get(0);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (stateHelper != null) {
			stateHelper.saveState(outState);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// `ImagePickHelper` handles its own request codes first; only results it declines fall
		// through to the branches below.
		if (stateHelper == null || !stateHelper.handleActivityResult(requestCode, resultCode, data)) {
			if (requestCode == 4626
					&& resultCode == -1) {
				int color = data.getIntExtra(
						"result_color_value", 0);
				if (color != 0) {
					// Turning `useColor` off makes `refreshPreview` draw this color instead of the
					// accent color.
					cellItem.setUseColor(false);
					cellItem.setColor(color);
					backgroundPreference.setViewColor(color);
					backgroundPreference.setTips(data
							.getStringExtra("ColorPicker"));
					refreshPreview();
				}
			} else if (requestCode == 1244 && resultCode == Activity.RESULT_OK) {
				if (data != null && data.hasExtra("icon_path")) {
					String path = data.getStringExtra("icon_path");
					cellItem.setIconPath(path);
					cellItem.setIconType(0);
					updateIconSizeAndPreview();
				} else {
					// With no `icon_path` extra only the size is recomputed; the icon is kept.
					updateIconSize();
				}
			} else if (requestCode == 1144
					&& resultCode == -1) {
				if (data != null) {
					AppItem bundle = (AppItem) data
							.getSerializableExtra("selectAppRESULT");
					if (bundle != null) {
						String appName = bundle.packageName;
						getActivity();
						cellItem.setPackageName(appName);
						cellItem.setAppName(bundle.label);

						String key = cellItem.getIconPath();
						// The mapping key is the icon path or, when it is empty, `"type_"` plus
						// the cell type, e.g. type 3 gives `"type_3"`.
						if (TextUtils.isEmpty(key)) {
							key = "type_" + cellItem.getType();
						}
						String path = null;
						// A package-only pick maps `"#pkg;"` plus the package and clears the class
						// name; otherwise the class name is both mapped and stored.
						boolean isPkg = !bundle.hasClassName();
						if (isPkg) {
							path = "#pkg;" + appName;
							cellItem.setClassName(null);
						} else {
							path = bundle.className;
							cellItem.setClassName(path);
						}

						IconMappingStore.getInstance().putMapping(path, key);
						// no icon selected
						if (TextUtils.isEmpty(cellItem.getFileName())) {
							showPicUnsetDialog(appName);
						}
					}
				}
			}
		}
	}

	private void showPicUnsetDialog(String name) {
		WpDialogBuilder dialog = new WpDialogBuilder(getActivity());
		int title = R.string.global_dialog_title;
		dialog.setTitle(title);
		dialog.setMessage(R.string.launcher_pic_unset_tips);

		int tips = R.string.cancel;
		dialog.setNegativeButton(tips, null);
		int confirm = R.string.settings;
		dialog.setPositiveButton(confirm, new IconSettingClickListener(this, name));
		dialog.show();
	}

	@Override
	public void onSpinnerItemSelected(WpSpinner parent, View view, int position) {
		// The spinner position indexes `iconAlignValues`, and the new icon gravity is combined
		// with the cell's current gravity.
		int newGrav = IconGravityResolver
				.applyIconGravity(cellItem.getGravity(), iconAlignValues[position]);
		cellItem.setGravity(newGrav);
		refreshPreview();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshTips();
	}

	/**
	 * Redraws the preview first, then rebuilds each tip from `cellItem`.
	 */
	private void refreshTips() {

		refreshPreview();

		cellNamePreference.setTips(describeCell());

		// calculate spans
		String cellSize = cellItem.getSpanX() + "x"
				+ cellItem.getSpanY();
		if (!canResize()) {
			cellSize += getString(R.string.launcher_cannot_resize);
		}
		sizePreference.setTips(cellSize);

		// calculate bind status
		String actionTips = cellItem.getAppName();
		if (!TextUtils.isEmpty(actionTips)) {
			actionAppPreference.setTips(actionTips);
		} else {
			actionAppPreference.setTips(cellItem.getTitle());
		}
		if (!CellTypes.canBindApp(cellItem.getType())) {
			CharSequence text = actionAppPreference.getTips();
			actionAppPreference.setTips(text
					+ getString(R.string.launcher_cannot_bind_app));
		}
		updateAlphaTip();
	}

	private void updateAlphaTip() {
		// Each channel is shown as 255 minus its stored value before `CellHelper` turns it into a
		// percent.
		alphaPreference.setTips(getString(R.string.launcher_alpha_value, CellHelper
				.alphaToPercent(255 - cellItem.getAlphaR()), CellHelper
				.alphaToPercent(255 - cellItem.getAlphaG()), CellHelper
				.alphaToPercent(255 - cellItem.getAlphaB())));
	}

	public boolean canResize() {
		return cellView.isResizable()
				&& CellTypes.canResize(cellItem.getType());
	}

	protected String describeCell() {
		StringBuilder sb = new StringBuilder(16);
		// Joins the title, the text-align label and the background color name; the color module is
		// fetched from `Injector` here, not taken from the field.
		sb.append(cellItem.getTitle()).append(" ")
				.append(getTextAlign()).append(" ")
				.append(((ColorPickerModule) Injector.getModule("ColorPicker", ColorPickerModule.class))
						.getColorName(getActivity(), cellItem.getBackgroundColor()));
		return sb.toString();
	}

	protected String getTextAlign() {
		int align = IconGravityResolver.getTextGravity(cellItem
				.getGravity());
		AppLog.error().print(align);
		// A text gravity matching no entry falls back to the first label.
		for (int i = 0; i < textAlignValues.length; i++) {
			if (textAlignValues[i] == align) {
				return textAlignOptions[i];
			}
		}
		return textAlignOptions[0];
	}

	final void refreshPreview() {
		int bgColor = 0;
		// Uses the accent color when `useColor` is set, otherwise the stored color; the preview
		// and the background row show the same value.
		if (cellItem.isUseColor()) {
			bgColor = CellHelper.getInstance().getAccentColor();
		} else {
			bgColor = cellItem.getColor();
		}
		cellImage.setBackgroundColor(bgColor);
		backgroundPreference.setViewColor(bgColor);
		if (colorPicker != null) {
			backgroundPreference.setTips(colorPicker.getColorName(getWpActivity(),
					bgColor));
		}
		updateIconSizeAndPreview();
	}

	public void updateIconSizeAndPreview() {
		// The path is read now, but loading is posted to `cellImage`'s queue, where
		// `applyIconSize` reads the view's size at run time.
		final String path = cellItem.getFileName();
		if (cellImage != null) {
			cellImage.post(new Runnable() {
				@Override
				public void run() {
					RequestCreator loaderEditor = imageLoader.load(path);
					applyIconSize(loaderEditor);
					loaderEditor.into(cellImage);
				}
			});
		}
	}

	protected void applyIconSize(RequestCreator editor) {
		final int align = getIconAlign();
		switch (align) {
		// Case 0 uses a fixed dimension. Case 1 stretches to the view's exact size. Case 2 fixes
		// only the smaller side and passes 0 for the other, which Picasso fills to keep the aspect
		// ratio. Example: a 200x100 view gives `resize(0, 100)`.
		case 0: {
			editor.resizeDimen(R.dimen.cell_icon_resize_normal,
					R.dimen.cell_icon_resize_normal);
		}
			break;
		case 1: {
			int width = cellImage.getWidth();
			int height = cellImage.getHeight();
			editor.resize(width, height);
		}
			break;
		case 2: {
			int width = cellImage.getWidth();
			int height = cellImage.getHeight();
			if (width < height) {
				editor.resize(width, 0);
			} else {
				editor.resize(0, height);
			}
		}
			break;
		default:
			break;
		}
	}

	public int getIconAlign() {
		return IconGravityResolver.getIconGravity(cellItem
				.getGravity());
	}

	public WpLauncher getLauncher() {
		FragmentActivity ctx = getActivity();
		// Returns null under any other host, which makes `onActivityCreated` finish the activity.
		return ctx instanceof SingleCellEditActivity ? ((SingleCellEditActivity) ctx)
				.getLauncher() : null;
	}
}
