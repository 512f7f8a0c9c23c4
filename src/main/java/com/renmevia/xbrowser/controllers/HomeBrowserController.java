/*
 * Runs the browser's home page, which shows a grid of quick-access shortcuts read from the
 * quick_access table, opens them on tap, and lets the user reorder, delete or drop them onto the
 * header while the grid is in edit state. The constructor builds the adapter first, which fills
 * the shared items list, then initGrid builds the home view and wires the grid, search bar and
 * tunnel widgets, and initDragViews prepares the overlay window used while dragging. Grid state 10
 * is the normal state: every other state counts as editing, and onStateChange, onKeyDown and the
 * touch listener move between them. A finished drag goes through onOrderChanged and saveOrder,
 * which write the new order and soft deletes to the database before the adapter reloads items.
 */
package com.renmevia.xbrowser.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevia.widget.DragableGridView;
import com.renmevia.xbrowser.BrowserActivity;
import com.renmevia.xbrowser.BrowserControllerListener;
import com.renmevia.xbrowser.BrowserFrameLayout;
import com.renmevia.xbrowser.provider.BrowserProvider;
import com.x.webshuttle.R;

import java.util.ArrayList;

import unnamed.AddQuickAccessDialog;
import unnamed.AddonManager;
import unnamed.AddressBar;
import unnamed.AnalyticsTracker;
import unnamed.AppSettings;
import unnamed.BrowserManager;
import unnamed.ColorUtils;
import unnamed.ContextMenuHelper;
import unnamed.ContextMenuItem;
import unnamed.DatabaseHelper;
import unnamed.DeviceInfo;
import unnamed.FaviconManager;
import unnamed.IconCache;
import unnamed.IconFactory;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;
import unnamed.QuickAccessProjection;
import unnamed.RoundedBitmapDrawable;
import unnamed.SearchEngineManager;
import unnamed.SearchSuggestion;
import unnamed.SyncManager;
import unnamed.TintedBitmapDrawable;
import unnamed.TunnelManager;
import unnamed.UrlRewriter;

public class HomeBrowserController extends AbsBrowserController implements AdapterView.OnItemClickListener,
		ContextMenuHelper.OnContextMenuListener, DragableGridView.OnGridStateListener {

	/**
	 * Owns the loading of items; its constructor must run before anything reads items, because
	 * that is where the list is created.
	 */
	public QuickAccessAdapter adapter = null;

	public FrameLayout container = null;
	public DragableGridView gridView = null;

	/**
	 * Shared between the adapter and the click, long-click and reorder handlers, which all index
	 * it by grid position, so it must stay in adapter order.
	 */
	public ArrayList<QuickAccessItem> items = null;

	/**
	 * Set when the add-shortcut entry is opened, so that onResume reloads items and shows any
	 * shortcut added meanwhile.
	 */
	public boolean needsRefresh = false;
	
	/**
	 * The item the context menu and a header drop act on; it is set on long-click and on drop.
	 */
	public QuickAccessItem selectedItem = new QuickAccessItem();

	/**
	 * Count of home-page creations, this one included; bindItem only downloads favicons while it
	 * is small.
	 */
	public int loadTimes = 0;

	public HomeBrowserController(BrowserActivity activity,
			BrowserControllerListener listener) {
		super(activity, listener);

		adapter = new QuickAccessAdapter(activity);

		container = new FrameLayout(activity);
		initGrid();
		initDragViews();
		// Reads the stored count, then stores it plus one, so the first creation leaves loadTimes
		// at 1.
		loadTimes = AppSettings.getInstance().getInt("home_load_times", 0);
		AppSettings.getInstance().putInt("home_load_times", ++loadTimes);
	}

	public static int[] tileColors = { 0xFFED6A30, 0xFFF7D534, 0xFF25B39D,
			0xFFF12F4B, 0xFF4670E9, 0xFFA556EF, };

	/**
	 * Builds a placeholder tile from the first character of the title, coloured by url length; it
	 * needs a non-empty title and url.
	 */
	public static Bitmap createLetterIcon(String title, String url) {
		String c = "" + title.charAt(0);
		// Lengths above 6 wrap modulo 6 and shorter ones use length minus one: a 7-character url
		// picks index 1, a 4-character url index 3, a 12-character url index 0.
		int i = url.length() > tileColors.length ? (url.length() % tileColors.length) : url.length() - 1;
		return IconFactory.getInstance().createTextIcon(c, 32.0F, 64, 64, tileColors[i], Color.WHITE, 0.0F, AppSettings.getInstance().iconStyle);
	}

	@Override
	public String getTitle() {
		return getBrowserActivity().getResources().getString(R.string.home_controller_title);
	}

	@Override
	public View getView() {
		return container;
	}

	/**
	 * Sets only the top padding, and only for themes that ask for it; the header container is
	 * padded when it exists, otherwise the root itself.
	 */
	public final void applyStatusBarPadding(View root) {
		if (BrowserManager.getInstance().getTheme().hasTopPadding()) {
			float padding = 0;
			View hc = root.findViewById(R.id.home_header_container);
			if (hc != null) {
				root = hc;
			}
			// Any orientation other than landscape or portrait leaves padding at 0, which clears
			// the top padding.
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				padding = activity.getResources().getDimension(R.dimen.landscape_home_padding_top);
			} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				padding = activity.getResources().getDimension(R.dimen.portrait_home_padding_top);
			}
			root.setPadding(root.getPaddingLeft(), (int) padding, root.getPaddingRight(), root.getPaddingBottom());
		}
	}

	@Override
	public void handleContextItem(ContextMenuItem mi, ContextMenu.ContextMenuInfo info) {
		// Removal is soft: the row's status becomes -1 and loadItems only reads rows with status
		// of 0 or more, so reloading drops the item from the grid.
		if (mi.getId() == R.string.context_menu_remve_qa) {

			QuickAccessItem item = selectedItem;
			ContentValues values = new ContentValues();
			values.put("status", -1);
			activity.getContentResolver().update(BrowserProvider.QUICK_ACCESS_URI, values, "url = ?", new String[] { item.url });
			adapter.loadItems();
			adapter.notifyDataSetChanged();
		} else if (mi.getId() == R.string.context_menu_send_to_destop) {

			// This branch only shows a toast naming the item; it does not touch the database.
			String msg = String.format(
					activity.getString(R.string.toast_install_shortcut),
					selectedItem.title);
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public boolean populateContextMenu(ContextMenuHelper cm, View v, ContextMenu.ContextMenuInfo info) {
		
		cm.addItem(
				activity.getResources().getString(R.string.context_menu_remve_qa),
				R.string.context_menu_remve_qa);
		cm.addItem(
				activity.getResources().getString(R.string.context_menu_send_to_destop),
				R.string.context_menu_send_to_destop);
		
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves edit state and is consumed; only in the normal state does it pass
		// through to the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& gridView.getState() != 10) {
			gridView.setState(10);
			return true;
		}
		return false;
	}

	@Override
	public void onUrlChanged(String url) {
		// ignore

	}

	@Override
	public boolean shouldRefreshOnPrefChange(String key, SharedPreferences prefs) {
		return true;
	}

	@Override
	public void savePreferences(String key, SharedPreferences.Editor editor) {

	}

	/**
	 * Rebuilds the home view from scratch each time it runs (also from onRefresh), so every
	 * listener below is attached again to the new views.
	 */
	public final void initGrid() {
		
		View root = BrowserManager.getInstance().createHomeView();	
		applyStatusBarPadding(root);
		container.removeAllViews();
		container.addView(root);
		// Any touch on the background ends edit state and is consumed, as long as the grid exists.
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gridView != null) {
					gridView.setState(10);
					return true;
				}
				return false;
			}
		});

		bindTunnelStatus(root);

		// Overscroll is turned off on the grid right after it is looked up.
		gridView = root.findViewById(R.id.gridview);

		// disable overscroll effect
		gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		if (root.findViewById(R.id.fake_search_bar) != null) {
			// Looked up through container, which now holds only root, so it finds the same view as
			// the check above.
			View searchBar = container.findViewById(R.id.fake_search_bar);

			searchBar.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					HomeBrowserController.this.activity
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									new AddQuickAccessDialog(
											HomeBrowserController.this.activity)
											.show();
								}
							});

					return true;
				}
			});

			searchBar.setClickable(true);
			searchBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// In toolbar mode 8193 the address panel is shown first and focus is requested
					// only once it is shown; otherwise the address bar is focused at once.
					if (AppSettings.getInstance().getToolbarMode() == 8193) {
						activity.getBrowserFrame().showAddressPanel(
								new BrowserFrameLayout.OnPanelShownListener() {
									@Override
									public void onShown() {
										activity.getToolbar().getAddressBar().getView()
												.requestFocus();
									}
								});
					} else {
						activity.getToolbar().getAddressBar().getView().requestFocus();
					}
				}
			});

			ImageView search_scan = searchBar.findViewById(R.id.fake_search_icon);
			// The scan icon is made visible unless the manufacturer string is exactly "huawei" and
			// the QR-scan addon is missing.
			if (!DeviceInfo.getInstance().getManufacturer().equals("huawei") || AddonManager.getInstance().isAddonInstalled("com.x.addon.qrscan")) {
				search_scan.setVisibility(View.VISIBLE);
				search_scan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AddonManager.getInstance().launchQrScanner();
					}
				});
			}
		}

		gridView.setAdapter(adapter);
		gridView.setOnGridStateListener(this);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// enter edit state

				QuickAccessItem item = items.get(position);

				if (gridView.getState() == 10) {

					// the add button, when shown, can't be dragged
					int count = BrowserManager.getInstance().isAddButtonHidden() ? parent.getCount() : parent.getCount() - 1;

					if (position < count) {
						selectedItem = item;
						gridView.startEdit();
						showDragOverlay(HomeBrowserController.this);
						return true;
					}
					return false;
				} else {

					// Already in edit state: editing is started again on the UI thread and the
					// long click is consumed.
					HomeBrowserController.this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							gridView.startEdit();
						}
					});

				}
				return true;
			}
		});
	}
    
	/**
	 * Updates the tunnel launcher, status text, progress drawable and slogan tint from
	 * TunnelManager's status; a null root means the whole activity window is searched.
	 */
	public void bindTunnelStatus(View root) {
		if (root == null) {
			root = activity.getWindow().getDecorView();
		}
		View launcher = root.findViewById(R.id.ws_launcher);
		TextView txt = root.findViewById(R.id.txt_tunnel_status);
		TextView setting = root.findViewById(R.id.txt_tunnel_setting);

		if (setting != null) {
			setting.setClickable(true);
			setting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.openPage("x:priv", true, 0);
				}
			});
		}

		launcher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Statuses 0 and 3 mean no tunnel, so a tap connects; any other status
				// disconnects. The widgets are rebound right after, against the window.
				if (TunnelManager.getInstance().getStatus() != 0
					&& TunnelManager.getInstance().getStatus() != 3) {

					TunnelManager.getInstance().disconnect();

					Toast.makeText(activity, R.string.toast_tunnel_closed, Toast.LENGTH_LONG).show();

				} else {
					TunnelManager.getInstance().connect();
				}
				bindTunnelStatus(null);
			}

		});

		ImageView slogan_icon = activity.findViewById(R.id.slogan);

		// Status 0 is before connection, 2 is connected, -1 is connecting, and any other status
		// gets the same look as status 0.
		if (TunnelManager.getInstance().getStatus() == 0) {
			
			ProgressBar mProgress = root.findViewById(R.id.connect_progress_bar);

			if (mProgress != null) {
				// Each new drawable takes the old one's bounds, so the bar does not jump in size
				// when its drawable is swapped.
				Rect bounds = mProgress.getIndeterminateDrawable().getBounds();
				Drawable drawable = activity.getResources().getDrawable(R.drawable.progress_disconnect_bg);

				drawable.setBounds(bounds);
				mProgress.setIndeterminateDrawable(drawable);
				mProgress.getIndeterminateDrawable().setBounds(bounds);
			}

			if (txt != null) {
				txt.setText(R.string.tunnel_status_before_connection);
			}

			if (slogan_icon == null) {
				return;
			}

		} else if (TunnelManager.getInstance().getStatus() == 2) {

			ProgressBar mProgress = activity.findViewById(R.id.connect_progress_bar);
			if (mProgress != null) {
				Rect bounds = mProgress.getIndeterminateDrawable().getBounds();

				// A connected tunnel uses a different drawable when auto-connect is on.
				Drawable drawable =  AppSettings.getInstance().autoConnect ? activity.getResources().getDrawable(R.drawable.progress_connected_auto_bg) : activity.getResources().getDrawable(R.drawable.progress_connected_bg);

				drawable.setBounds(bounds);
				mProgress.setIndeterminateDrawable(drawable);
				mProgress.getIndeterminateDrawable().setBounds(bounds);
			}

			if (txt != null) {
				txt.setText(R.string.tunnel_status_connected);
			}

			if (slogan_icon == null) {
				return;
			}

			// The slogan turns green only when connected with auto-connect off; every other case
			// that reaches the end of the method clears the tint.
			if (AppSettings.getInstance().autoConnect == false) {
				slogan_icon.getDrawable().setColorFilter(ColorUtils.createColorFilter(Color.GREEN));
				return;
			}
		} else {

			int status = TunnelManager.getInstance().getStatus();
			ProgressBar mProgress = root.findViewById(R.id.connect_progress_bar);
			if (status == -1) {
				// connecting
				if (mProgress != null) {
					Rect bounds = mProgress.getIndeterminateDrawable().getBounds();
					Drawable drawable = activity.getResources().getDrawable(R.drawable.progress_connecting_bg);

					drawable.setBounds(bounds);
					mProgress.setIndeterminateDrawable(drawable);
					mProgress.getIndeterminateDrawable().setBounds(bounds);
				}

				if (txt != null) {
					txt.setText(R.string.tunnel_status_connecting);
				}
				// While connecting, the slogan tint is left as it was.
				return;
			}

			if (mProgress != null) {
				Rect bounds = mProgress.getIndeterminateDrawable().getBounds();
				Drawable drawable = activity.getResources().getDrawable(R.drawable.progress_disconnect_bg);

				drawable.setBounds(bounds);
				mProgress.setIndeterminateDrawable(drawable);
				mProgress.getIndeterminateDrawable().setBounds(bounds);
			}

			if (txt != null) {
				txt.setText(R.string.tunnel_status_before_connection);
			}

			if (slogan_icon == null) {
				return;
			}

		}

		slogan_icon.getDrawable().clearColorFilter();
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
		// Taps are ignored in edit state, so dragging does not open pages.
		if (gridView.getState() == 10) {

			QuickAccessItem item = items.get(position);

			if (!TextUtils.isEmpty(item.url)) {

				String url = UrlRewriter.getInstance().rewrite(item.url);
				// An item's own open mode wins; 0 means use the controller's openType.
				int openMode = item.openMode != 0 ? item.openMode : openType;

				if (item.url.indexOf("x:add-qa") >= 0) {
					needsRefresh = true;
				}

				// Mobile Baidu urls without a word= query or a fragment, and with "from" after the
				// first character, are passed through fixBaiduUrl before loading.
				boolean isMobileBaidu = url.indexOf("m.baidu.com") >= 0
						|| url.indexOf("3g.baidu.com") >= 0
						|| url.indexOf("wap.baidu.com") >= 0;
				if (isMobileBaidu && !(url.indexOf("word=") >= 0) && !(url.indexOf("#") >= 0) && url.indexOf("from") > 0) {
					url = AppSettings.getInstance().fixBaiduUrl(url);
				}

				activity.loadUrl(url, null, openMode, true);

				AnalyticsTracker.getInstance().logEvent("quick_access_click", "title", item.title);
			}

		}
	}

	@Override
	public void onRefresh() {
		initGrid();
		BrowserManager.getInstance().applyTheme(container);
	}

	@Override
	public void onPause() {
		super.onPause();
		removeDragOverlay();
		gridView.setState(10);
	}

	@Override
	public void onResume() {
		super.onResume();
		gridView.requestFocus();

		activity.updateMenuState();

		updateSearchBar();

		bindTunnelStatus(null);

		// Wallpaper and the page-finished callback run 200 ms after resume rather than at once.
		activity.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (BrowserManager.getInstance().hasCustomWallpaper()) {
					BrowserManager.getInstance().applyWallpaper(BrowserManager.getInstance().getWallpaper());
				} else {
					BrowserManager.getInstance().applyDefaultWallpaper();
				}
				getListener().onPageFinished(HomeBrowserController.this, getUrl(), false);
			}

		}, 200);

		if (needsRefresh) {
			adapter.loadItems();
			adapter.notifyDataSetChanged();
		}

		// The toolbar is restored for every openType except 16, 4, 2, 64 and 1.
		if (openType != 16 && openType != 4 && openType != 2 && openType != 64 && openType != 1) {
			activity.restoreToolbar();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		applyStatusBarPadding(container.findViewById(R.id.home_view_container));
	}

	/**
	 * Entry i of oldPostions describes grid child i: -1 means unchanged, -2 means deleted,
	 * otherwise it names the child whose list slot child i's item now takes.
	 */
	@Override
	public void onOrderChanged(ArrayList<Integer> oldPostions) {
		
		// Shallow copy: the item objects are shared with items, so the delete mark below also
		// shows on items until it is reloaded.
		ArrayList<QuickAccessItem> old = copyItems();

		for (int i = 0; i < gridView.getChildCount(); i++) {

			View child = gridView.getChildAt(i);

			if (i < oldPostions.size()) {

				int targetPos = oldPostions.get(i);
				QuickAccessItem changed = null;
				if (targetPos == -1) {
					continue;

				} else if (targetPos == -2) {
					// delete
					changed = (QuickAccessItem) child.getTag();
					targetPos = old.indexOf(changed);
					// The title becomes a sentinel that saveOrder turns into a soft delete; the
					// item stays at its own slot.
					changed.title = "{tag#delete}";
				} else {
					// Example: oldPostions [1, 0] puts child 0's item in child 1's slot and child
					// 1's item in child 0's slot, which swaps the two.
					View targetChild = gridView.getChildAt(targetPos);
					
					if (targetChild == null) {
						continue;
					}
					
					changed = (QuickAccessItem) targetChild.getTag();
					targetPos = items.indexOf(changed);
				}
				old.set(targetPos, (QuickAccessItem) child.getTag());
			}

		}

		// The order is persisted first, and the grid is then reloaded from the database.
		saveOrder(old);
		adapter.loadItems();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Writes each item's position as item_order counting down from 2147482647, so slot 0 gets
	 * 2147482647 and slot 1 gets 2147482646, and loadItems' descending sort gives back the same
	 * order.
	 */
	public final void saveOrder(ArrayList<QuickAccessItem> old) {

		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

		try {
			db.beginTransaction();

			for (int i = 0; i < old.size(); i++) {

				QuickAccessItem item = old.get(i);

				ContentValues values = null;
				String[] where = { item.url };
				// Sentinel-titled items are soft-deleted with status -1 instead of being given an
				// order; the add-shortcut url is left untouched.
				if (item.title.equals("{tag#delete}")) {
					values = new ContentValues();
					values.put("status", -1);
				} else if (item.url.equals("x:add-qa")) {
					continue;
				} else {
					values = new ContentValues();
					values.put("item_order", 2147482647 - i);
				}

				db.update("quick_access", values, "url = ?", where);
			}

			// Only a run without exceptions is committed; on an exception endTransaction rolls
			// back all updates, yet sync listeners are still notified in the finally block.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			SyncManager.getInstance().getSyncable("syncable_quick_access").notifyChanged();
		}
	}

	/**
	 * A new list holding the same item objects, so slots can be rearranged without changing items.
	 */
	public final ArrayList<QuickAccessItem> copyItems() {
		ArrayList<QuickAccessItem> old = new ArrayList<QuickAccessItem>(7);
		for (QuickAccessItem item : items) {
			old.add(item);
		}
		return old;
	}

	public class QuickAccessAdapter extends BaseAdapter {
		
		/**
		 * Creates the shared items list and fills it, so items is ready as soon as the controller
		 * constructor has built the adapter.
		 */
		public QuickAccessAdapter(Context context) {
			items = new ArrayList<QuickAccessItem>(7);
			loadItems();
		}

		@Override
		public int getCount() {
			// In the normal state every item shows when the add button is visible, and the last
			// item is dropped when it is hidden; in edit state the last item is always dropped.
			return gridView.getState() == 10 ? !BrowserManager.getInstance().isAddButtonHidden() ? items.size() : items.size() - 1 : items.size() - 1;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; position is what identifies an item here.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new view is built on every call, and bindItem tags it with its item, which the
			// drag and drop handlers read back.
			final View itemView = BrowserManager.getInstance().createQuickAccessView();

			bindItem(position, itemView);

			return itemView;
		}

		/**
		 * Replaces items with the rows whose status is 0 or more, in descending item_order. The
		 * list is cleared first, so if the query fails the grid shows no items.
		 */
		public void loadItems() {
			SQLiteDatabase db;
			int idxTitle, idxUrl, idxOrder;
			String mWhereClause = "status>=?";
			String[] mWhereArgs = new String[] { "0" };

			items.clear();

			try {
				db = DatabaseHelper.getInstance().getReadableDatabase();
				final Cursor cursor = db.query(
						"quick_access",
						QuickAccessProjection.PROJECTION, mWhereClause, mWhereArgs,
						null, null, "item_order DESC");

				if (cursor != null) {
					idxTitle = cursor.getColumnIndex("title");
					idxUrl = cursor.getColumnIndex("url");
					idxOrder = cursor.getColumnIndex("item_order");

					if (cursor.moveToFirst()) {
						do {
							QuickAccessItem item = new QuickAccessItem();
							item.title = cursor.getString(idxTitle);
							item.url = cursor.getString(idxUrl);
							item.order = cursor.getInt(idxOrder);
							items.add(item);
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void bindItem(int position, final View itemView) {
			
			final ImageView qa_icon = itemView.findViewById(R.id.item_icon);
			TextView item_text = itemView.findViewById(R.id.item_text);
			ImageView delete_item = itemView.findViewById(R.id.delete_item);

			QuickAccessItem item = items.get(position);

			itemView.setTag(item);
			
			item_text.setText(item.title);

			String iconUri;

			// The add-shortcut entry uses a bundled icon: rounded for icon style 0, tinted for
			// style 1, unchanged for other styles.
			if (item.url.equals("x:add-qa")) {

				if (AppSettings.getInstance().iconStyle == 0) {

					Bitmap icon = BitmapFactory.decodeResource(
							HomeBrowserController.this.activity.getResources(),
							R.drawable.ic_add_new_qa);

					Drawable drawable = new RoundedBitmapDrawable(icon);
					qa_icon.setImageDrawable(drawable);

				} else if (AppSettings.getInstance().iconStyle == 1) {

					Bitmap icon = BitmapFactory.decodeResource(
							HomeBrowserController.this.activity.getResources(),
							R.drawable.ic_add_new_qa);

					Drawable drawable = new TintedBitmapDrawable(icon,
							IconFactory.getInstance().getTintColor());
					qa_icon.setImageDrawable(drawable);

				} else {
					qa_icon.setImageResource(R.drawable.ic_add_new_qa);
				}

			} else {

				// Other items take a cached icon for their url; with no icon url they get a letter
				// tile, and with an icon url but nothing cached they get a letter tile that a
				// download may replace.
				iconUri = FaviconManager.getInstance().getIconUrl(item.url, 0);
				String cacheKey = item.url;
				Drawable drawable = IconCache.getInstance()
						.getIcon(cacheKey, iconUri, AppSettings.getInstance().iconStyle);

				if (drawable != null || iconUri == null){
					if (iconUri == null) {
						loadItemIcon(HomeBrowserController.this, qa_icon, item);
					} else {
						qa_icon.setImageDrawable(drawable);
					}
					
				} else {
					
					// show a letter icon until the favicon is loaded
					loadItemIcon(HomeBrowserController.this, qa_icon, item);

					// Favicons are downloaded only in the first few creations of this page: up to
					// 3 offline, up to 10 online, so on the 5th creation an online device
					// downloads and an offline one does not.
					int times = 3;				
					boolean isNetOnline = NetworkUtils.isNetworkAvailable(activity);
					if (isNetOnline) {		
						times = 10;
					}
					if (loadTimes <= times) {
						ImageLoader.getInstance().load(iconUri,
								new ImageLoader.Callback() {

									@Override
									public void onError() {
										// ignore
									}

									@Override
									public void onLoaded(Drawable icon) {
										if (icon != null) {
											qa_icon.setImageDrawable(icon);
										}
									}
								});
					}
				}
			}

			// The delete badge removes this exact view from the grid, and the grid reports the
			// change back through onOrderChanged.
			delete_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					gridView.removeItemView(itemView);
				}
			});

			// Delete badges show only in edit state; INVISIBLE keeps their space in the layout.
			if (gridView.getState() == 10) {
				if (delete_item != null) {
					delete_item.setVisibility(View.INVISIBLE);
				}
			} else {
				if (delete_item != null) {
					delete_item.setVisibility(View.VISIBLE);
				}
			}
			Drawable drawable = qa_icon.getDrawable();
			// Night mode darkens the drawable the view holds at this point, and day mode clears
			// the filter, since drawables can carry a filter over from an earlier bind.
			if (AppSettings.getInstance().nightMode) {
				  if (drawable != null) {
		                drawable.setColorFilter(0xA0262A2E, PorterDuff.Mode.DARKEN);
		            }
			} else {
				if (drawable != null) {
		                drawable.clearColorFilter();
		            }
				
			}
		}

	}
	
	/**
	 * Fills the view with the item's letter tile through the given controller.
	 */
	public static void loadItemIcon(HomeBrowserController hbc, ImageView iconView, HomeBrowserController.QuickAccessItem item) {
	    hbc.applyFallbackIcon(iconView, item);
	}

	public final void applyFallbackIcon(ImageView iconView, HomeBrowserController.QuickAccessItem item) {
			Bitmap letter = HomeBrowserController.createLetterIcon(item.title, item.url);
			iconView.setImageBitmap(letter);
	}

	/**
	 * One row of quick_access; only title, url and order are read from the database, so openMode
	 * stays 0 and clicks fall back to openType.
	 */
	public class QuickAccessItem {
		public String url = null;
		public String title = null;
		public int order;
		public int openMode = 0;
	}

	@Override
	public void refreshItems() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void destroy() {
		super.destroy();
		removeDragOverlay();
	}

	public View dragOverlay = null;
	public WindowManager windowManager;
	public boolean overlayShown = false;
	public float dragY = -1;

	/**
	 * The flag makes this safe to call repeatedly: the overlay is removed only when it was added.
	 */
	public final void removeDragOverlay() {
		if (overlayShown) {
			windowManager.removeView(dragOverlay);
			overlayShown = false;
		}
	}

	@Override
	public void onStateChange(int oldState, int newState) {

		// Any move into or out of the normal state takes the overlay down.
		if (oldState == 10
				|| newState == 10) {
			removeDragOverlay();	
		}
		
		if (newState != 10) {
			activity.getBrowserFrame().setEditMode(true);
		} else if (AppSettings.getInstance().getToolbarMode() != 4096) {
			activity.getBrowserFrame().setEditMode(false);

			ContentValues values = new ContentValues();
			
			values.put("item_order", -1);

			activity.getContentResolver().update(BrowserProvider.QUICK_ACCESS_URI, values, "item_type = ?", new String[] { "3" });
		} else {
			activity.getBrowserFrame().setEditMode(false);
		}
		
		// Refreshing the adapter recounts cells and toggles the delete badges for the new state.
		adapter.notifyDataSetChanged();
		
		gridView.updateLayout();
	}

	@Override
	public void setDragY(float headViewYDistance, float touchY) {
		// Only the touch Y is stored; onDragEnd uses it and resets it to -1 afterwards.
		this.dragY = touchY;
	}

	public static void showDragOverlay(HomeBrowserController controller) {

		controller.addDragOverlay();

	}

	@Override
	public void onDragEnd(View childView) {

		// A drag counts as a header drop only when the touch ended above the overlay's height; -1
		// means no Y was reported during this drag.
		if (childView != null && dragY != -1) {
			if (dragY < dragOverlay.getHeight()) {

				QuickAccessItem item = (QuickAccessItem) childView.getTag();

				if (item != null) {

					// The context menu acts on selectedItem, so it is the dropped item now.
					selectedItem = item;
					activity.handleItemDrop(item.url, item.title, item.openMode);
				}
			}
		}

		dragY = -1;

	}
	
	/**
	 * Puts the search-engine hint into the address bar and updates the incognito indicator; the
	 * text is only replaced when the activity is not asking to keep it.
	 */
	public final void updateSearchBar() {
		AddressBar addressBar = activity.getToolbar().getAddressBar();

		String placeHolder = activity.getString(R.string.search_box_hit);
		
		SearchSuggestion suggestion = null;

		String suggest = "";
		// The suggestion is "prefix + engine name" only when hints are enabled, not hidden, and an
		// engine exists; otherwise it is an empty string.
		if (SearchEngineManager.getInstance().isHintEnabled()) {
			if (!AppSettings.getInstance().hideSearchHint) {

				suggestion = SearchEngineManager.getInstance().getCurrentEngine();
				if (suggestion != null) {

					suggest = activity.getString(R.string.search_preffix)
							+ suggestion.name;

				}
			}
		}
		
		if (!activity.keepAddressBarText) {
			addressBar.setUrlText(suggest);
			// The hint is only updated when the suggestion differs from the placeholder string.
			if (suggest.equals(placeHolder) == false) {
				addressBar.setHintText(suggest);
			}

		}
		
		addressBar.setActionIcon(getActionIcon(0));

		// keepAddressBarText holds for one call only and is cleared here.
		activity.keepAddressBarText = false;
		
		View pi = container.findViewById(R.id.incognito_indicator);
		if (pi != null) {
			// The indicator shows when incognito is enabled globally or this page was opened with
			// openType 8.
			pi.setVisibility(AppSettings.getInstance().incognitoEnabled || openType == 8 ? View.VISIBLE : View.INVISIBLE);
		}
		
	}
	
	/**
	 * Places the overlay over the header area: its height is the header's height, and its Y is the
	 * status bar height for home styles 0, 1 and 3, or 0 for any other style.
	 */
	public final void addDragOverlay() {

		View headView = activity.findViewById(R.id.top_content);

		// add overlay
		int x, y, height;

		height = headView.getHeight();
		
		y = DeviceInfo.getInstance().getSystemDimension("status_bar_height");

		if (BrowserManager.getInstance().getHomeStyle().equals("0")
				|| BrowserManager.getInstance().getHomeStyle().equals("1")) {

			height = headView.getHeight();

		} else if (BrowserManager.getInstance().getHomeStyle().equals("2")) {
			// this home style gets no overlay
			return;

		} else if (BrowserManager.getInstance().getHomeStyle().equals("3")) {
			height = headView.getHeight();

		} else {
			y = 0;
		}

		boolean ignoreStatusBar = false;

		if (BrowserManager.getInstance().getHomeStyle().equals("1")) {
			ignoreStatusBar = true;
		}

		x = 0;
		WindowManager.LayoutParams overlayLayoutParams = new WindowManager.LayoutParams();
		overlayLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		overlayLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		overlayLayoutParams.height = height;
		overlayLayoutParams.x = x;
		overlayLayoutParams.y = y;
		// FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE let touches go through to the grid while the
		// overlay only marks the drop zone.
		overlayLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		overlayLayoutParams.format = PixelFormat.TRANSLUCENT;
		overlayLayoutParams.windowAnimations = 0;

		if (ignoreStatusBar) {
			windowManager.addView(dragOverlay, overlayLayoutParams);
		} else {
			windowManager.addView(dragOverlay, overlayLayoutParams);
		}

		// Lets removeDragOverlay know that the view is now attached.
		overlayShown = true;
	}

	/**
	 * Gets the window manager and inflates the overlay view once; addDragOverlay adds this same
	 * view each time.
	 */
	public final void initDragViews() {

		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		// drag overlay window
		dragOverlay = View.inflate(activity,R.layout.home_view_darg_area, null);

	}

}
