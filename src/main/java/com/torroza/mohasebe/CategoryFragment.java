/*
 * Shows the stored categories in a reorderable list and lets the user add one, rename or delete
 * one in a dialog, and drag rows to change their order. onCreate must run first, because it sets
 * the database helper, typeface, handler and activity that the view code and callbacks use. The
 * adapter built in onCreateView is the shared state: the save button, the drag callbacks and the
 * dialog each change it and the database together, then set mainActivity.listChanged. The drag
 * callbacks store positions in two fields that onActionStateChanged reads when the drag ends, and
 * it then rewrites every row's priority. Keyboard hiding is posted on the handler and cleared in
 * onPause.
 */
package com.torroza.mohasebe;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.torroza.sort.CatItem;
import com.torroza.utils.Category;
import com.torroza.utils.DatesDatabaseHelper;
import com.torroza.utils.FontManager;
import com.torroza.utils.MyEditText;
import com.torroza.utils.ScrollViewWithMaxHeight;
import com.torroza.utils.ToastHelper;
import com.torroza.utils.ViewAnimator;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own adapter's click and move listener, so FlexibleAdapter calls the callbacks
 * below once onCreateView registers this fragment.
 */
public final class CategoryFragment extends Fragment implements FlexibleAdapter.OnItemClickListener, FlexibleAdapter.OnItemMoveListener {
	public static CategoryFragment newInstance() {
		return new CategoryFragment();
	}
	
	/**
	 * Set in onCreate and used for every read, insert, update and delete, so each change on screen
	 * is also written to the database.
	 */
	DatesDatabaseHelper database;
	/**
	 * Latest reported drag positions, written by shouldMoveItem and onItemMove and read by
	 * onActionStateChanged when the drag ends; after a stored reorder both are reset to 0.
	 */
	private int dragFromPosition, dragToPosition;
	private FontManager textSettings;
	private Typeface typeface;
	private android.support.v7.app.ActionBar actionBar;
	/**
	 * Created in onCreate; holds the delayed keyboard-hiding runs, which onPause removes.
	 */
	Handler handler;
	/**
	 * Its listChanged flag is set to true after each add, rename, delete or reorder that reaches
	 * the database.
	 */
	MainActivity mainActivity;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textSettings = FontManager.getInstance(getActivity());
		typeface = textSettings.getTypeface();
		// getActivity() must return a MainActivity that is also an AppCompatActivity, or the casts here and
		// below throw.
		actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		handler = new Handler();
		mainActivity = (MainActivity)getActivity();
		database = DatesDatabaseHelper.getInstance(getActivity());
	}
	
	/**
	 * Built in onCreateView from the database rows; its positions are the ones the click and drag
	 * callbacks receive.
	 */
	FlexibleAdapter<IFlexible> adapter;
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.activity_cat, container, false);
		//área de contêineres
		final LinearLayout catContainer = (LinearLayout) view.findViewById(R.id.catContainer);
		// Kept invisible until the fade-in at the end of this method.
		catContainer.setVisibility(View.INVISIBLE);
		//área recicladora
		final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		recyclerView.setFocusable(false);
		final LinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(getActivity());
		//tamanho fixo
		recyclerView.setHasFixedSize(true);
		//driver de layout
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setItemViewCacheSize(20);
		recyclerView.setDrawingCacheEnabled(true);
		recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		recyclerView.setNestedScrollingEnabled(false);
		//todas as categorias do banco de dados
		final List<Category> categories = database.getCategories(true);
		//lista de itens a ser preenchida
		final List<IFlexible> items = new ArrayList<>();
		//conversão de array de classe para array de itens
		for(final Category category : categories)
			items.add(new CatItem("Cat" + category.id, category, getActivity()));
		//carregar todos os dados dentro do adaptador
		adapter = new FlexibleAdapter<>(items);
		//correlacionar recicladora com adaptador
		recyclerView.setAdapter(adapter);
		//registrar ouvintes
		adapter.addListener(this);
		//ativar mover itens
		adapter.initializeItemTouchHelper();
		// Both long-press drag and handle drag are turned on, so a row can be moved either way;
		// each move is reported to shouldMoveItem and onItemMove.
		Log.i("Set longPressDragEnabled=%s", true);
		adapter.mItemTouchHelperCallback.setLongPressDragEnabled(true);
		//ativar arrasto pela alça
		adapter.initializeItemTouchHelper();
		Log.i("Set handleDragEnabled=%s", true);
		adapter.mItemTouchHelperCallback.setHandleDragEnabled(true);
		//elemento de entrada
		final MyEditText name = (MyEditText) view.findViewById(R.id.name);
		name.setTypeface(typeface);
		//botão salvar
		final ImageView saveButton = (ImageView) view.findViewById(R.id.save);
		final Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
		saveButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public final void onClick(final View v) {
				// Trimmed, so a name of only spaces counts as empty and gets the shake.
				final String newName = name.getText().toString().trim();
				if(!newName.isEmpty()){
					// The name is checked against the database, not the adapter, before anything
					// is inserted.
					if(!database.hasCategory(newName)) {
						//maior prioridade atual
						final Cursor cursor = database.getReadableDatabase().rawQuery("SELECT prior FROM cat ORDER BY prior DESC LIMIT 1", null);
						// Stays 1 when the table has no rows, so the first category gets priority
						// 2; otherwise the new row gets the highest priority plus 1, e.g. a
						// highest of 5 gives 6.
						int topPriority = 1;
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								topPriority = cursor.getInt(0);
							}
						}
						// Closed on both the found and the empty path, before the insert.
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
						final Category added = database.insertCategory(newName, "", topPriority + 1);
						// Appended at the end of the list. The item id "Cat" plus the category id
						// is built the same way as for the initial items and for a renamed item,
						// so each category keeps one id form.
						adapter.addItem(adapter.getItemCount(), new CatItem("Cat" + added.id, added, getActivity()));
						ToastHelper.showToast(getActivity(), newName + " " + "افزوده شد.", ToastHelper.DURATION_SHORT);
						mainActivity.listChanged = true;
						// Hides the keyboard after a 100 ms delay. The handler's pending runs are
						// cleared in onPause().
						handler.postDelayed(new Runnable() {
							public void run() {
								final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								if (imm != null) {
									imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
								}
							}
						}, 100);
						//atualizar adaptador a listar novamente
						adapter.notifyDataSetChanged();
					}
					else {
						ToastHelper.showToast(getActivity(), "این دسته بندی موجود است.", ToastHelper.DURATION_SHORT);
						name.startAnimation(shake);
					}
				}
				else {
					ToastHelper.showToast(getActivity(), "جهت ذخیره عنوان دسته بندی را وارد کنید.", ToastHelper.DURATION_SHORT);
					name.startAnimation(shake);
				}
				// Logged on every press, whether the save went through or was refused.
				Answers.getInstance().logCustom(new CustomEvent("Buttons").putCustomAttribute("action", "catSave"));
			}
		});
		//animar aparecimento inicial
		ViewAnimator.fadeInView(catContainer);
		//registrar visualização da página
		final ContentViewEvent pageView = new ContentViewEvent();
		pageView.putContentName("Categories");
		pageView.putContentType("Page");
		pageView.putContentId("page-cat");
		Answers.getInstance().logContentView(pageView);
		return view;
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		//nome atividade atual
		final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.textView1);
		titleView.setSelected(true);	//para marquê
		titleView.setText(R.string.title_activity_cat);
	}
	
	@Override
	public final void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The null check covers calls that come before onCreate has set actionBar.
		if (isVisibleToUser && actionBar != null) {
			//visibilidade
			final TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.textView1);
			titleView.setSelected(true);
			titleView.setText(R.string.title_activity_cat);
		}
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		// A null token removes every pending run, so no keyboard-hiding run fires after the
		// fragment is paused.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public final boolean shouldMoveItem(final int fromPosition, final int toPosition) {
		// Records the latest move and always accepts it. The database is written later, in onActionStateChanged.
		dragFromPosition = fromPosition;
		dragToPosition = toPosition;
		return true;
	}
	
	@Override
	public final void onItemMove(final int fromPosition, final int toPosition) {
		// Each call replaces the pair, so only the last reported move is kept.
		dragFromPosition = fromPosition;
		dragToPosition = toPosition;
	}
	
	@Override
	public final void onActionStateChanged(final int actionState) {
		// 0 is ItemTouchHelper's idle state, reported when the drag ends.
		if(actionState == 0) {
			final CatItem fromItem = (CatItem) adapter.getItem(dragFromPosition);
			final CatItem toItem = (CatItem) adapter.getItem(dragToPosition);
			// Persists the drag only when both positions hold items, the positions differ and the
			// items are different categories. Every category gets its list position as its
			// priority, since a drag over several rows moves each row it passes.
			if (fromItem != null && toItem != null && dragFromPosition != dragToPosition && fromItem.category.id != toItem.category.id) {
				// Example: dragging the first of rows A, B, C to the end leaves B, C, A, which get
				// priorities 0, 1 and 2. Other fields are passed back unchanged.
				for (int i = 0; i < adapter.getItemCount(); i++) {
					final Category category = ((CatItem) adapter.getItem(i)).category;
					category.priority = i;
					database.updateCategory(category.id, category.name, category.icon, i, category.styleType, category.sortBy, category.visible, category.expanded);
				}
				ToastHelper.showToast(getActivity(), "تغییر چیدمان انجام شد.", ToastHelper.DURATION_SHORT);
				mainActivity.listChanged = true;
				dragToPosition = dragFromPosition = 0;
			}
		}
	}
	
	@Override
	public final boolean onItemClick(final int position) {
		// The position captured here is used later by the OK handler to remove or replace this
		// row.
		final CatItem item = (CatItem) adapter.getItem(position);
		if(item != null) {
			final Category category = item.category;
			final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity(), R.style.Theme_MyDialog);
			final View view = View.inflate(getActivity(), R.layout.cat_dialog, null);
			builder.setView(view);
			
			final android.support.v7.app.AlertDialog dialog = builder.create();
			// Requested before show(), since window features must be set before the dialog's
			// content is installed.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(final DialogInterface dialog) {
					// Called with true when the dialog shows; OK and Cancel call the same helper
					// with false and the dialog.
					ViewAnimator.circularReveal(view, true, null);
				}
			});
			
			//dimensões da tela
			final DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
			final int screenWidth = metrics.widthPixels;
			final int screenHeight = metrics.heightPixels;
			//animar a entrada dos componores
			final LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.LinearLayout1);
			final ScrollViewWithMaxHeight scroll = (ScrollViewWithMaxHeight) view.findViewById(R.id.dialogScroll);
			final View hr = view.findViewById(R.id.hr);
			final LinearLayout bottom = (LinearLayout) view.findViewById(R.id.LinearLayout2);
			final MyEditText name = (MyEditText) view.findViewById(R.id.name);
			final AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkBox);
			name.setTypeface(typeface);
			name.setText(category.name);
			checkBox.setTypeface(typeface);
			//pressionar Ok
			final Button okButton = (Button) view.findViewById(R.id.ok);
			okButton.setTypeface(typeface);
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					final String newName = name.getText().toString().trim();
					final Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
					// A checked box deletes the category whatever the name field holds, skipping
					// the name checks.
					if(checkBox.isChecked()) {
						database.deleteCategory(category.id);
						// Removes the row at the position captured when the dialog opened.
						adapter.removeItem(position);
						adapter.notifyItemRemoved(position);
						ToastHelper.showToast(getActivity(), category.name + " حذف شد.", ToastHelper.DURATION_SHORT);
						mainActivity.listChanged = true;
					}
					//se bloqueado da edição então dispensar o resto
					else if(!newName.isEmpty()){
						// The new name is checked against the database; a stored name is refused.
						if(!database.hasCategory(newName)) {
							//atualizar categoria
							final Category updated = database.updateCategory(category.id, newName, category.icon, category.priority, category.styleType, category.sortBy, category.visible, category.expanded);
							adapter.updateItem(position, new CatItem("Cat" + updated.id, updated, getActivity()));
							adapter.notifyItemRangeChanged(position, 1, null);
							ToastHelper.showToast(getActivity(), "تغییرات انجام شد.", ToastHelper.DURATION_SHORT);
							mainActivity.listChanged = true;
						}
						else {
							ToastHelper.showToast(getActivity(), "این دسته بندی موجود است.", ToastHelper.DURATION_SHORT);
							name.startAnimation(shake);
							// Returning here leaves the dialog open and skips the keyboard hiding,
							// so the user can correct the name.
							return;
						}
					}
					else {
						if(!checkBox.isChecked()) {
							ToastHelper.showToast(getActivity(), "جهت ذخیره عنوان دسته بندی را وارد کنید.", ToastHelper.DURATION_SHORT);
							name.startAnimation(shake);
							return;
						}
					}
					// Reached only after a delete or a successful rename; hides the keyboard after
					// 100 ms and then runs the reveal helper with false for the dialog.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null) {
								imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
							}
						}
					}, 100);
					ViewAnimator.circularReveal(view, false, dialog);
				}
			});
			final Button cancelButton = (Button) view.findViewById(R.id.cancel);
			cancelButton.setTypeface(typeface);
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSettings.fontSize);
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(final View v) {
					ViewAnimator.circularReveal(view, false, dialog);
				}
			});
			//organizar as entradas na tela
			ViewAnimator.slideIn(contentLayout, false, screenWidth * -1, 200);
			ViewAnimator.slideIn(scroll, true, screenHeight, 400);
			ViewAnimator.slideIn(hr, false, screenWidth, 600);
			ViewAnimator.slideIn(bottom, false, screenWidth, 600);
			ViewAnimator.slideIn(okButton, true, screenHeight, 700);
			dialog.setCancelable(true);
			dialog.show();
		}
		return false;
	}
}
