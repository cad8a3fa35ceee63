/*
 * Abstract base fragment for the screen that creates or edits one item: it inflates the layout,
 * wires the widgets to itself, and acts as the view that a generic presenter drives. Arguments are
 * turned into an initial state in initPresenter and handed to the presenter through setView. A
 * saved instance state later replaces that state in onActivityCreated. Clicks either go to the
 * presenter or start the icon, colors or sound activities, whose results come back through
 * onActivityResult to the presenter. A subclass must supply the presenter through setPresenter
 * before initPresenter runs, because initPresenter calls getPresenter() directly.
 */
package com.melravel.gewa.ecs.newitem.iritem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;

import com.melravel.gewa.R;
import com.melravel.gewa.base.AlertDialog;
import com.melravel.gewa.base.BaseActivity;
import com.melravel.gewa.control.scan.SoundPlayer;
import com.melravel.gewa.data.Repository;
import com.melravel.gewa.ecs.EcsDataHandlerFactory;
import com.melravel.gewa.ecs.imageselector.SelectIconActivity;
import com.melravel.gewa.ecs.newitem.AddItemActivity;
import com.melravel.gewa.ecs.newitem.colorsselector.AddColorsActivity;
import com.melravel.gewa.ecs.newitem.soundrecorder.SoundRecorderActivity;
import com.melravel.gewa.extensions.ImageViewKt;
import com.melravel.gewa.preferences.GewaSettings;
import com.melravel.gewa.util.ECSColorsUtil;
import com.melravel.gewa.util.IconUtil;

public abstract class BaseAddItemFragment<T extends AddItem.Presenter> extends Fragment implements AddItem.View, View.OnClickListener {
    /**
     * Internal type codes, index-aligned with the R.array.ItemTypes resource. The popup maps a
     * clicked position to a code here, and setTypeTranslatedText maps a code back to its label, so
     * the resource must list its labels in this same order.
     */
    private static final String[] TYPES = new String[]{"ir", "macro", "zw", "page", "link", "alert", "contact", "communication"};

    /**
     * Request codes that onActivityResult uses to tell the three launched activities apart.
     */
    private static final int RESULT_IMAGE_SELECTED = 2222;
    private static final int RESULT_COLORS_SELECTED = 3333;
    private static final int RESULT_SOUND_CREATED = 4444;

    /**
     * Set in onCreateView and cleared in onDestroyView, so getRepository returns null once the
     * view is gone.
     */
    private Repository mRepository;

    private Button mTypeSpinnerButton;
    private EditText mItemTitle;
    private ImageView mItemIcon;
    private ImageView mRecordSound;
    private ImageView mItemColors;
    private View mTextAndImageContainer;
    private T mPresenter;
    private OnItemTypeSelectedListener mListener;
    /**
     * Last icon passed to setIcon. setForegroundColor checks it to decide whether the icon may be
     * tinted.
     */
    private String mIcon;

    /**
     * Receives a bundle built by getArgumentsBundle after the user picks a type in the popup.
     */
    public interface OnItemTypeSelectedListener {
        void OnItemTypeSelected(Bundle args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the done action.
        this.setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(getContentView(), container, false);
        this.mRepository = EcsDataHandlerFactory.getRepository();
        // Views are initialised before the presenter because initPresenter writes to the type
        // button and calls setTitle, and the presenter may call back into the view from setView.
        this.initViews(v);
        this.initPresenter();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRepository = null;
        // onDestroy also calls close on the same presenter.
        this.getPresenter().close();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys match those in getArgumentsBundle and onActivityCreated. The literal
        // "has_sound_for_click" is repeated in all three places and must stay identical.
        AddItem.State state = mPresenter.getState();
        outState.putInt(AddItemActivity.ITEM_ID, state.getItemId());
        outState.putInt(AddItemActivity.PARENT_PAGE_ID, state.getParentPageId());
        outState.putInt(AddItemActivity.ITEM_POSITION, state.getItemPosition());
        outState.putString(AddItemActivity.ITEM_TITLE, state.getTitle());
        outState.putString(AddItemActivity.ITEM_ICON, state.getIcon());
        outState.putString(AddItemActivity.ITEM_TYPE, state.getType());
        outState.putInt(AddItemActivity.BACKGROUND_COLOR, state.getBackgroundColor());
        outState.putInt(AddItemActivity.FOREGROUND_COLOR, state.getForegroundColor());
        outState.putString(AddItemActivity.SCANNING_SOUND, state.getScanningSoundId());
        outState.putBoolean("has_sound_for_click", state.hasSoundForClick());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so a restored state replaces the state that initPresenter built
        // from the arguments. Missing int keys read back as 0.
        if (null != savedInstanceState) {
            AddItem.State state = new AddItemState()
                    .setItemId(savedInstanceState.getInt(AddItemActivity.ITEM_ID))
                    .setParentPageId(savedInstanceState.getInt(AddItemActivity.PARENT_PAGE_ID))
                    .setTitle(savedInstanceState.getString(AddItemActivity.ITEM_TITLE))
                    .setIcon(savedInstanceState.getString(AddItemActivity.ITEM_ICON))
                    .setType(savedInstanceState.getString(AddItemActivity.ITEM_TYPE))
                    .setBackgroundColor(savedInstanceState.getInt(AddItemActivity.BACKGROUND_COLOR))
                    .setForegroundColor(savedInstanceState.getInt(AddItemActivity.FOREGROUND_COLOR))
                    .setItemPosition(savedInstanceState.getInt(AddItemActivity.ITEM_POSITION))
                    .setScanningSoundId(savedInstanceState.getString(AddItemActivity.SCANNING_SOUND))
                    .setSoundForClick(savedInstanceState.getBoolean("has_sound_for_click"));

            mPresenter.setState(state);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keep the current state in the arguments so it is available when the view is recreated.
        setArguments(getArgumentsBundle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getPresenter().close();
    }

    @Override
    public void setIcon(String icon) {
        // Passes a placeholder drawable and a color resource to the extension for when the icon
        // cannot be shown. Invalidating the options menu lets it be rebuilt from the new state.
        ImageViewKt.setIcon(mItemIcon, icon, R.drawable.icon_add_photo, R.color.melravel_black_90);
        mIcon = icon;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void setTitle(String title) {
        mItemTitle.setText(title);
        getActivity().invalidateOptionsMenu();
        // setText fires the TextWatcher from initViews, which forwards the title to the presenter.
        // The cursor is then moved to the end of the new text.
        mItemTitle.setSelection(mItemTitle.getText().length());
    }

    @Override
    public void setShownType(String type) {
        setTypeTranslatedText(type);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // The tag caches the last applied color; initViews seeds it with WHITE, so a first call
        // with WHITE leaves the layout's background untouched. mutate() keeps the filter from
        // reaching other views that share this drawable's state.
        if ((int) mTextAndImageContainer.getTag(R.id.background_color) != backgroundColor) {
            mTextAndImageContainer.setTag(R.id.background_color, backgroundColor);
            mTextAndImageContainer
                    .getBackground()
                    .mutate()
                    .setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
        }
    }

    @Override
    public void setForegroundColor(int foregroundColor) {
        // The tag starts as ECSColorsUtil.NONE, so the first call applies any other color. The
        // icon is tinted only when mIcon resolves to a resource id; the title is recolored either
        // way. A later setIcon call does not redo this tint.
        if ((int) mItemIcon.getTag(R.id.foreground_color) != foregroundColor) {
            mItemIcon.setTag(R.id.foreground_color, foregroundColor);
            if (IconUtil.getIconResourceId(mIcon) != null) {
                mItemIcon.setColorFilter(new PorterDuffColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN));
            }

            mItemTitle.setTextColor(foregroundColor);
        }
    }

    @Override
    public void setSoundIcon(@DrawableRes int iconRes) {
        mRecordSound.setImageResource(iconRes);
    }

    @Override
    public void setItemColorsButtonVisibility(boolean visible) {
        mItemColors.setVisibility(visible ? View.VISIBLE : View.GONE);


    }

    @Override
    public void setSoundButtonVisibility(boolean visible) {
        mRecordSound.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void enableSelectTitle(boolean enabled) {
        mItemTitle.setEnabled(enabled);
    }

    @Override
    public void close(int resultCode) {
        // Sets the result code on the host activity before finishing it.
        this.getActivity().setResult(resultCode);
        this.getActivity().finish();
    }

    @Override
    public void showItemTypeDialog() {
        // The popup shows translated labels, is as wide as the type button and is modal. A click
        // stores TYPES[position] in the presenter and shows the label on the button. The listener
        // then gets a bundle built after that setType call.
        final String[] types = getResources().getStringArray(R.array.ItemTypes);
        final ListPopupWindow window = new ListPopupWindow(getContext());
        window.setAdapter(new ArrayAdapter<>(getContext(), R.layout.popup_item, types));
        window.setAnchorView(mTypeSpinnerButton);
        window.setWidth(mTypeSpinnerButton.getWidth());
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setModal(true);
        window.setOnItemClickListener((adapterView, itemView, position, id) -> {
            mPresenter.setType(TYPES[position]);
            mTypeSpinnerButton.setText(types[position]);
            window.dismiss();

            if (null != mListener) {
                mListener.OnItemTypeSelected(getArgumentsBundle());
            }
        });
        window.show();
    }

    @Override
    public void onBackPressed() {
        // Plays only when the scanning-sound setting is on. The back button's own sound id is used
        // only if it has a sound for click; otherwise the player receives null.
        if (GewaSettings.SCANNING_SOUND.get()) {
            final String backButtonSound = GewaSettings.BACK_BUTTON_HAS_SOUND_FOR_CLICK.get() ? GewaSettings.BACK_BUTTON_SCANNING_SOUND.get() : null;
            SoundPlayer soundPlayer = new SoundPlayer();
            soundPlayer.playSoundOrClickSound(backButtonSound);
        }
    }

    @Override
    public void onStartSelectingIcon(@Nullable String preselectIcon) {
        Intent intent = new Intent(getContext(), SelectIconActivity.class);

        // Without a non-empty icon, SelectIconActivity is started with no ICON extra.
        if (!TextUtils.isEmpty(preselectIcon)) {
            intent.putExtra(SelectIconActivity.ICON, preselectIcon);
        }

        startActivityForResult(intent, RESULT_IMAGE_SELECTED);
    }

    @Override
    public void onStartSelectingColorResources() {

        Intent intent = new Intent(getContext(), AddColorsActivity.class);
        AddItem.State state = getPresenter().getState();

        // Title and icon are added only when non-empty, while both colors are always sent.
        if (!TextUtils.isEmpty(state.getTitle())) {
            intent.putExtra(AddItemActivity.ITEM_TITLE, state.getTitle());
        }

        if (!TextUtils.isEmpty(state.getIcon())) {
            intent.putExtra(AddItemActivity.ITEM_ICON, state.getIcon());
        }

        intent.putExtra(AddItemActivity.BACKGROUND_COLOR, state.getBackgroundColor());
        intent.putExtra(AddItemActivity.FOREGROUND_COLOR, state.getForegroundColor());

        startActivityForResult(intent, RESULT_COLORS_SELECTED);
    }

    @Override
    public void onStartVoiceMessage() {
        Intent intent = new Intent(getContext(), SoundRecorderActivity.class);
        AddItem.State state = getPresenter().getState();
        // The current sound id is sent even when it is null.
        intent.putExtra(SoundRecorderActivity.SOUND_FILE_ID, state.getScanningSoundId());
        intent.putExtra(SoundRecorderActivity.HAS_SOUND_FOR_CLICK, state.hasSoundForClick());
        startActivityForResult(intent, RESULT_SOUND_CREATED);
    }

    /**
     * Subclasses may return another layout, but it must contain every id that initViews looks up.
     */
    protected int getContentView() {
        return R.layout.add_item_content;
    }

    @Override
    public void showSelectTypeAlertDialog() {
        new AlertDialog.AlertCreator()
                .setTitle(R.string.enter_type_title)
                .setText(R.string.enter_type_text)
                .show(getContext());
    }

    @Override
    public void showInsertTitleOrIconAlertDialog() {
        new AlertDialog.AlertCreator()
                .setTitle(R.string.enter_title_or_icon_title)
                .setText(R.string.enter_title_or_icon_text)
                .show(getContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done action is handled here; other items go to the superclass.
        if (item.getItemId() == R.id.action_done) {
            mPresenter.onOptionDoneClicked();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Type and icon clicks go through the presenter, while the colors and sound buttons start
        // their activities directly.
        if (v.getId() == R.id.add_item_type_spinner_button) {
            mPresenter.onItemTypeClicked();
        } else if (v.getId() == R.id.icon) {
            mPresenter.onSelectIconClicked();
        } else if (v.getId() == R.id.image_colors) {
            onStartSelectingColorResources();
        } else if (v.getId() == R.id.image_scanning_sound) {
            onStartVoiceMessage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, including cancellations, are dropped. On OK, data is read
        // without a null check.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_IMAGE_SELECTED) {
                final String iconId = data.getStringExtra(SelectIconActivity.ICON);
                mPresenter.onIconSelected(iconId);
            }

            if (requestCode == RESULT_COLORS_SELECTED) {
                // The fallback colors WHITE and GRAY match the defaults used in initPresenter.
                int backgroundColor = data.getIntExtra(AddItemActivity.BACKGROUND_COLOR, ECSColorsUtil.WHITE);
                int foregroundColor = data.getIntExtra(AddItemActivity.FOREGROUND_COLOR, ECSColorsUtil.GRAY);
                getPresenter().onColorsSelected(backgroundColor, foregroundColor);
            }

            if (requestCode == RESULT_SOUND_CREATED) {
                final String soundFileId = data.getStringExtra(SoundRecorderActivity.SOUND_FILE_ID);
                boolean hasSoundForClick = data.getBooleanExtra(SoundRecorderActivity.HAS_SOUND_FOR_CLICK, false);
                getPresenter().onVoiceMessageCreated(soundFileId, hasSoundForClick);
            }
        }
    }

    public void setOnItemTypeSelectedListener(OnItemTypeSelectedListener listener) {
        mListener = listener;
    }

    protected Repository getRepository() {
        return mRepository;
    }

    /**
     * Snapshot of the presenter state under the same keys used by AddItemActivity. onPause stores
     * it as the fragment arguments, and the type listener receives it.
     */
    protected Bundle getArgumentsBundle() {
        final Bundle arguments = new Bundle();
        final AddItem.State state = getPresenter().getState();
        arguments.putString(AddItemActivity.ITEM_TYPE, state.getType());
        arguments.putString(AddItemActivity.ITEM_TITLE, state.getTitle());
        arguments.putString(AddItemActivity.ITEM_ICON, state.getIcon());
        arguments.putInt(AddItemActivity.ITEM_ID, state.getItemId());
        arguments.putInt(AddItemActivity.PARENT_PAGE_ID, state.getParentPageId());
        arguments.putInt(AddItemActivity.BACKGROUND_COLOR, state.getBackgroundColor());
        arguments.putInt(AddItemActivity.FOREGROUND_COLOR, state.getForegroundColor());
        arguments.putInt(AddItemActivity.ITEM_POSITION, state.getItemPosition());
        arguments.putString(AddItemActivity.SCANNING_SOUND, state.getScanningSoundId());
        arguments.putBoolean("has_sound_for_click", state.hasSoundForClick());

        return arguments;
    }

    protected OnItemTypeSelectedListener getListener() {
        return mListener;
    }

    protected void initViews(View v) {
        mTextAndImageContainer = v.findViewById(R.id.text_and_image_container);
        // Both tags are seeded here so the unboxing casts in setBackgroundColor and
        // setForegroundColor never meet a null tag.
        mTextAndImageContainer.setTag(
                R.id.background_color,
                ECSColorsUtil.WHITE
        );

        this.mItemIcon = v.findViewById(R.id.icon);
        this.mItemIcon.setOnClickListener(this);
        mItemIcon.setTag(
                R.id.foreground_color,
                ECSColorsUtil.NONE
        );

        this.mItemColors = v.findViewById(R.id.image_colors);
        this.mItemColors.setOnClickListener(this);

        this.mRecordSound = v.findViewById(R.id.image_scanning_sound);
        this.mRecordSound.setOnClickListener(this);

        this.mTypeSpinnerButton = v.findViewById(R.id.add_item_type_spinner_button);
        this.mTypeSpinnerButton.setOnClickListener(this);

        this.mItemTitle = v.findViewById(R.id.item_title);
        this.mItemTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips title edits made while no presenter is set yet.
                if (null != mPresenter) {
                    mPresenter.onTitleChanged(s.toString());
                    getActivity().invalidateOptionsMenu();
                }
            }
        });
    }

    protected T getPresenter() {
        return mPresenter;
    }

    protected void setPresenter(T presenter) {
        mPresenter = presenter;
    }

    /**
     * The state stays null unless the arguments hold a non-empty type, title or icon. For example,
     * arguments holding only item id 5 and colors yield a null state, yet id 5 is still passed to
     * setItemId and switches the screen to edit mode.
     */
    protected void initPresenter() {

        AddItem.State state = null;

        final Bundle arguments = getArguments();
        if (arguments != null) {
            final String type = arguments.getString(AddItemActivity.ITEM_TYPE, "");
            final String title = arguments.getString(AddItemActivity.ITEM_TITLE, "");
            final String icon = arguments.getString(AddItemActivity.ITEM_ICON, "");
            final String soundId = arguments.getString(AddItemActivity.SCANNING_SOUND, "");
            // Missing ids default to -1 and a missing position defaults to 0.
            int itemId = arguments.getInt(AddItemActivity.ITEM_ID, -1);
            int parentPageId = arguments.getInt(AddItemActivity.PARENT_PAGE_ID, -1);
            int itemPosition = arguments.getInt(AddItemActivity.ITEM_POSITION, 0);

            int backgroundColor = arguments.getInt(AddItemActivity.BACKGROUND_COLOR, ECSColorsUtil.WHITE);
            int foregroundColor = arguments.getInt(AddItemActivity.FOREGROUND_COLOR, ECSColorsUtil.GRAY);

            if (!TextUtils.isEmpty(type) || !TextUtils.isEmpty(title) || !TextUtils.isEmpty(icon)) {


                state = new AddItemState()
                        .setItemId(itemId)
                        .setBackgroundColor(backgroundColor)
                        .setForegroundColor(foregroundColor)
                        .setScanningSoundId(soundId)
                        .setSoundForClick(arguments.getBoolean("has_sound_for_click"))
                        .setParentPageId(parentPageId)
                        .setItemPosition(itemPosition);

                if (!TextUtils.isEmpty(type)) {
                    state = state.setType(type);
                    // The button shows the raw type code here, not the translated label that
                    // setShownType would show.
                    mTypeSpinnerButton.setText(type);
                }

                if (!TextUtils.isEmpty(title)) {
                    state = state.setTitle(title);
                    // The presenter is already set at this point, so the TextWatcher forwards this
                    // title to it as well.
                    setTitle(title);
                }

                if (!TextUtils.isEmpty(icon)) {
                    state = state.setIcon(icon);
                }
            }

            getPresenter().setItemId(itemId);
            // A positive id means an existing item: the toolbar shows the edit title and the type
            // button is disabled. The host must be a BaseActivity for the cast.
            if (itemId > 0) {
                ((BaseActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.edit_item_title));
                mTypeSpinnerButton.setEnabled(false);
            }
            getPresenter().setParentPageId(parentPageId);
            getPresenter().setItemPosition(itemPosition);
        }

        // Always called, even with no arguments, in which case the presenter receives a null
        // state.
        getPresenter().setView(this, state);
    }

    private void setTypeTranslatedText(String type) {
        // A null or empty type leaves the button text unchanged.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        final String[] types = getResources().getStringArray(R.array.ItemTypes);

        // For example, "zw" matches index 2 and shows the third label of R.array.ItemTypes.
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                mTypeSpinnerButton.setText(types[i]);
                return;
            }
        }

        // Any non-empty code not found in TYPES falls back to the communication label.
        mTypeSpinnerButton.setText(R.string.item_type_communication);
    }

}
