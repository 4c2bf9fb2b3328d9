/*
 * Builds a framed picture from the cropped image whose URI arrives in the intent, and lets the
 * user change its frame, background, filter, light overlay, stickers and texts. onCreate decodes
 * the photo, blurs a copy as the background, loads the frame at image_position and draws once;
 * load_frame must run before the first draw because render sizes everything by the frame. Each
 * tool only updates one field (photo_effect, light, background, frame and mask, or layers) and
 * then calls draw, which rebuilds the whole picture from those fields. The bottom strip shows one
 * adapter at a time, and taps on it are routed by whichever adapter is attached.
 */
package com.landanex.dev.PipCameraFrame.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.landanex.dev.PipCameraFrame.R;
import com.landanex.dev.PipCameraFrame.adapters.nerd_BrokenLightAdapter;
import com.landanex.dev.PipCameraFrame.adapters.nerd_EffectAdapter;
import com.landanex.dev.PipCameraFrame.adapters.nerd_StickerAdapter;
import com.landanex.dev.PipCameraFrame.adapters.nerd_StickerCategoryAdapter;
import com.landanex.dev.PipCameraFrame.model.nerd_BrokenLightModel;
import com.landanex.dev.PipCameraFrame.model.nerd_EffectModel;
import com.landanex.dev.PipCameraFrame.model.nerd_StickerStuffCatModel;
import com.landanex.dev.PipCameraFrame.model.nerd_StickerStuffModel;
import com.landanex.dev.PipCameraFrame.textclasses.nerd_FontSizeAdapter;
import com.landanex.dev.PipCameraFrame.textclasses.nerd_FontTypefaceAdapter;
import com.landanex.dev.PipCameraFrame.utility.nerd_Constants;
import com.landanex.dev.PipCameraFrame.utility.nerd_DatabaseHelper;
import com.landanex.dev.PipCameraFrame.utility.nerd_GaussianBlur;
import com.landanex.dev.PipCameraFrame.utility.nerd_GlobalFunction;
import com.landanex.dev.PipCameraFrame.utility.nerd_RecyclerItemClickListener;
import com.uvstudio.him.photofilterlibrary.PhotoFilter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Editor: the cropped photo inside the chosen frame's mask, over a blurred copy of it, the frame
 * on top, then the light overlay and the added stickers and texts. Save stores that picture.
 */
public class nerd_EditorActivity extends AppCompatActivity {
    /**
     * Row index into the downloaded-frames cursor. It is static, so the value outlives this
     * activity, and it is replaced by the frame picker's "imageposition" result.
     */
    public static int image_position = 0;
    public static Bitmap bitmap_selected_blur;
    /**
     * Radius of the first background blur. With 10, nerd_GaussianBlur uses a 21-tap kernel with
     * sigma 5.
     */
    public static int blur_radius = 10;
    /**
     * Request code for the gallery pick of a new background. Its result is forwarded to the crop
     * screen rather than used directly.
     */
    static final int PICK_BACKGROUND = 3;
    /**
     * Text sizes in dp, in the order the size spinner lists them. The selected spinner index picks
     * from this array, and add_text scales the size by the screen density.
     */
    static final int[] font_sizes = {16, 20, 24, 32, 40, 48, 64};

    nerd_GlobalFunction globalFunction;
    nerd_DatabaseHelper framesDbHelper;
    ImageView iv_picture;
    RecyclerView rv_tools;
    GridView gv_stickers;
    /**
     * photo is the decoded cropped image and is never reassigned after onCreate. photo_effect is
     * photo with the current filter applied, and is the same object when no filter is chosen.
     * background is drawn behind everything, and frame and mask come from load_frame.
     */
    Bitmap photo, photo_effect, background, frame, mask;
    /**
     * Drawable resource id of the chosen light overlay; 0 means no overlay.
     */
    int light = 0;
    /**
     * Stickers and texts in the order they were added. The index decides both stacking (later ones
     * on top) and the offset that render applies.
     */
    ArrayList<Bitmap> layers = new ArrayList<>();
    ArrayList<nerd_EffectModel> effectModels = new ArrayList<>();
    ArrayList<nerd_BrokenLightModel> lightModels = new ArrayList<>();
    ArrayList<nerd_StickerStuffCatModel> stickerCats = new ArrayList<>();
    nerd_EffectAdapter effectAdapter;
    nerd_BrokenLightAdapter lightAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nerd_editoractivity);
        globalFunction = new nerd_GlobalFunction(this);
        globalFunction.setStatusBarblack();
        framesDbHelper = new nerd_DatabaseHelper(this);
        iv_picture = findViewById(R.id.iv_picture);
        rv_tools = findViewById(R.id.rv_tools);
        gv_stickers = findViewById(R.id.gv_stickers);
        rv_tools.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The extra holds a URI string, and try-with-resources closes the stream. Any exception
        // while opening or decoding is caught and leaves photo null, which the next check handles.
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("cropped_image")))) {
            photo = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return stops the rest of onCreate, so no frame is loaded and nothing is rendered
        // without a photo.
        if (photo == null) {
            globalFunction.showToast(getString(R.string.imagenotfound));
            finish();
            return;
        }
        // With no filter chosen, photo_effect is the photo itself, so render draws the original.
        photo_effect = photo;
        bitmap_selected_blur = photo;
        // The blurred background is made once here. Afterwards only a Blur result replaces it;
        // choosing a filter does not.
        background = nerd_GaussianBlur.with(this).radius(blur_radius).render(photo);
        load_frame();
        draw();

        // One listener serves every strip content and tells them apart by the attached adapter.
        // Any adapter other than the effect or light adapter is taken to be the sticker category
        // list, so position indexes stickerCats.
        rv_tools.addOnItemTouchListener(new nerd_RecyclerItemClickListener(this, rv_tools, new nerd_RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (rv_tools.getAdapter() == effectAdapter) {
                    set_effect(position);
                } else if (rv_tools.getAdapter() == lightAdapter) {
                    set_light(position);
                } else {
                    open_sticker_category(stickerCats.get(position));
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        View.OnClickListener tools = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.iv_back) {
                    finish();
                } else if (id == R.id.iv_save) {
                    // Save renders a fresh full-size picture instead of reusing the one on screen.
                    // Success is reported only when getImageUri returns a URI.
                    if (globalFunction.getImageUri(nerd_EditorActivity.this, render()) != null) {
                        globalFunction.showToast(getString(R.string.saved));
                    }
                } else if (id == R.id.tv_frame) {
                    // The frame picker answers with the new row position under "imageposition",
                    // which onActivityResult handles.
                    startActivityForResult(new Intent(nerd_EditorActivity.this, nerd_FramesActivity.class).putExtra("from", "edit"), nerd_Constants.REQUEST_CHANGE_FRAME);
                } else if (id == R.id.tv_blur) {
                    startActivityForResult(new Intent(nerd_EditorActivity.this, nerd_BlurActivity.class).putExtra("from", "editor"), nerd_Constants.REQUEST_BLUR);
                } else if (id == R.id.tv_background) {
                    // Accepts any image type from a content picker. The chosen URI goes through
                    // crop and blur before it becomes the background.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_BACKGROUND);
                } else if (id == R.id.tv_effects) {
                    show_effects();
                } else if (id == R.id.tv_lights) {
                    show_lights();
                } else if (id == R.id.tv_stickers) {
                    show_sticker_categories();
                } else if (id == R.id.tv_text) {
                    show_text_dialog();
                }
            }
        };
        // One listener is bound to all nine buttons and dispatches on the view id, so a new button
        // needs both an id here and a branch above.
        for (int id : new int[]{R.id.iv_back, R.id.iv_save, R.id.tv_frame, R.id.tv_blur, R.id.tv_background, R.id.tv_effects, R.id.tv_lights, R.id.tv_stickers, R.id.tv_text}) {
            findViewById(id).setOnClickListener(tools);
        }
    }

    /**
     * The frame at image_position in the list that nerd_FramesActivity shows, and its mask.
     */
    void load_frame() {
        // Column 4 holds the frame file name and column 9 is passed to get_frame_dir to locate its
        // folder. The mask file name is derived from the frame name by getmask_image. When the
        // cursor has no row at image_position, frame and mask keep their previous bitmaps.
        Cursor cursor = framesDbHelper.get_downloaded_frame();
        if (cursor.moveToPosition(image_position)) {
            String frame_dir = globalFunction.get_frame_dir(cursor.getString(9)) + File.separator;
            frame = BitmapFactory.decodeFile(frame_dir + cursor.getString(4));
            mask = BitmapFactory.decodeFile(frame_dir + nerd_FramesActivity.getmask_image(cursor.getString(4)));
        }
        cursor.close();
    }

    /**
     * Composes the picture at the frame's pixel size, whatever the photo's size. For example, a
     * 1200x900 photo under an 800x800 frame is stretched to 800x800. The photo is first cut to the
     * mask's shape on its own bitmap, so the masking does not touch the background. The layers are
     * then stacked: blurred background, cut photo, frame, light overlay, and finally stickers and
     * texts.
     */
    Bitmap render() {
        int w = frame.getWidth(), h = frame.getHeight();
        Rect all = new Rect(0, 0, w, h);
        Bitmap cut = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        canvas.drawBitmap(photo_effect, null, all, null);
        Paint masking = new Paint();
        // DST_IN keeps the photo pixels already on this canvas, multiplied by the mask's alpha.
        // The photo therefore stays where the mask is opaque and turns transparent where the mask
        // is transparent.
        masking.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, all, masking);

        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(picture);
        canvas.drawBitmap(background, null, all, null);
        // cut is already frame-sized, so it is drawn at the origin without scaling.
        canvas.drawBitmap(cut, 0, 0, null);
        canvas.drawBitmap(frame, null, all, null);
        if (light != 0) {
            // The overlay resource is decoded again on every render and stretched over the whole
            // frame.
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), light), null, all, null);
        }
        // Each added sticker or text is centred, the later ones a little lower and to the right.
        for (int i = 0; i < layers.size(); i++) {
            Bitmap layer = layers.get(i);
            // Layers keep their own pixel size and are not scaled. For example, with an 800x800
            // frame, a 200x100 sticker at index 2 is placed at left 300+32=332 and top 350+32=382.
            canvas.drawBitmap(layer, (w - layer.getWidth()) / 2f + i * 16, (h - layer.getHeight()) / 2f + i * 16, null);
        }
        return picture;
    }

    void draw() {
        // Every change rebuilds the full picture from scratch, so each draw costs a complete
        // render.
        iv_picture.setImageBitmap(render());
    }

    /**
     * Hides the sticker grid so that only the strip shows. Swapping the adapter also changes how
     * the item listener in onCreate interprets a tap.
     */
    void show_panel(RecyclerView.Adapter adapter) {
        gv_stickers.setVisibility(View.GONE);
        rv_tools.setVisibility(View.VISIBLE);
        rv_tools.setAdapter(adapter);
    }

    /**
     * The rows are built only once and then reused. There are 17 rows sharing one PhotoFilter: row
     * 0, selected at the start, means no filter, and rows 1 to 16 map to the filter methods in
     * set_effect.
     */
    void show_effects() {
        if (effectAdapter == null) {
            PhotoFilter photoFilter = new PhotoFilter();
            for (int i = 0; i <= 16; i++) {
                effectModels.add(new nerd_EffectModel(photoFilter, i == 0));
            }
            effectAdapter = new nerd_EffectAdapter(this, effectModels);
        }
        show_panel(effectAdapter);
    }

    void set_effect(int position) {
        // Exactly one row ends up selected: the tapped one.
        for (int i = 0; i < effectModels.size(); i++) {
            effectModels.get(i).set_is_selcted(i == position);
        }
        PhotoFilter f = effectModels.get(position).getPhotoFilter();
        // Each filter is applied to the original photo, not to the previous result, so effects
        // replace each other instead of stacking. Row 0 falls to default and restores the
        // unfiltered photo.
        switch (position) {
            case 1: photo_effect = f.one(this, photo); break;
            case 2: photo_effect = f.two(this, photo); break;
            case 3: photo_effect = f.three(this, photo); break;
            case 4: photo_effect = f.four(this, photo); break;
            case 5: photo_effect = f.five(this, photo); break;
            case 6: photo_effect = f.six(this, photo); break;
            case 7: photo_effect = f.seven(this, photo); break;
            case 8: photo_effect = f.eight(this, photo); break;
            case 9: photo_effect = f.nine(this, photo); break;
            case 10: photo_effect = f.ten(this, photo); break;
            case 11: photo_effect = f.eleven(this, photo); break;
            case 12: photo_effect = f.twelve(this, photo); break;
            case 13: photo_effect = f.thirteen(this, photo); break;
            case 14: photo_effect = f.fourteen(this, photo); break;
            case 15: photo_effect = f.fifteen(this, photo); break;
            case 16: photo_effect = f.sixteen(this, photo); break;
            default: photo_effect = photo;
        }
        // The notify call repaints the selection marks in the strip; draw then shows the new
        // filter.
        effectAdapter.notifyDataSetChanged();
        draw();
    }

    void show_lights() {
        if (lightAdapter == null) {
            // Row 0 is the "none" row with drawable 0 and starts selected. One row follows for
            // each drawable in nerd_Constants.brokenlight, and the rows are built only once.
            lightModels.add(new nerd_BrokenLightModel(0, true));
            for (int drawable : nerd_Constants.brokenlight) {
                lightModels.add(new nerd_BrokenLightModel(drawable, false));
            }
            lightAdapter = new nerd_BrokenLightAdapter(this, lightModels);
        }
        show_panel(lightAdapter);
    }

    void set_light(int position) {
        for (int i = 0; i < lightModels.size(); i++) {
            lightModels.get(i).set_is_selcted(i == position);
        }
        // Picking the first row sets light to 0, which makes render skip the overlay.
        light = lightModels.get(position).getThumbnail();
        lightAdapter.notifyDataSetChanged();
        draw();
    }

    void show_sticker_categories() {
        // The list is reloaded from the database on every open, so categories downloaded since the
        // last open appear. Columns 1, 3 and 5 supply the id, icon file and folder name.
        stickerCats.clear();
        Cursor cursor = framesDbHelper.get_downloaded_stickercat();
        while (cursor.moveToNext()) {
            stickerCats.add(new nerd_StickerStuffCatModel(cursor.getString(1), cursor.getString(3), cursor.getString(5)));
        }
        cursor.close();
        show_panel(new nerd_StickerCategoryAdapter(this, stickerCats));
    }

    /**
     * Downloads the category's pending stickers with the progress dialog, then shows its stickers.
     */
    void open_sticker_category(final nerd_StickerStuffCatModel category) {
        // Each row of this cursor is one sticker of the category not yet on disk. Column 0 is its
        // id, column 3 its file name, and column 7 a prefix that, joined with the file name, forms
        // the download URL. With none pending, the grid opens at once.
        final Cursor pending = framesDbHelper.get_pending_downloaded_sticker(category.getId());
        final int count = pending.getCount();
        if (count == 0) {
            pending.close();
            show_stickers(category);
            return;
        }
        globalFunction.show_download_progress(getString(R.string.downloadingstickers));
        final String dir = globalFunction.get_stickercat_dir() + File.separator + category.getDir_name();
        // A one-element array lets the anonymous listeners share and increase the count. Both
        // completion and error advance it, so the grid opens once every download has ended, even
        // if some failed; only successful downloads are marked with "1" in the database.
        final int[] finished = {0};
        while (pending.moveToNext()) {
            // The id is copied into a final local before the callback needs it, because the cursor
            // moves on and is closed right after the loop.
            final String sticker_id = pending.getString(0);
            PRDownloader.download(pending.getString(7) + pending.getString(3), dir, pending.getString(3)).build().start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    framesDbHelper.update_sticker_is_downloaded(sticker_id, "1");
                    next();
                }

                @Override
                public void onError(com.downloader.Error error) {
                    next();
                }

                void next() {
                    finished[0]++;
                    // Integer percentage of finished downloads. For example, with 3 stickers,
                    // after 2 the progress is 200/3 = 66, and after all 3 it is 100.
                    globalFunction.set_progress(finished[0] * 100 / count);
                    if (finished[0] == count) {
                        show_stickers(category);
                    }
                }
            });
        }
        pending.close();
    }

    /**
     * Lists every sticker of the category from the database (column 3 is the file name) and shows
     * the grid above the strip. Tapping a cell decodes that file from the category folder, appends
     * it as a new layer and redraws. Each call sets a new adapter and listener.
     */
    void show_stickers(final nerd_StickerStuffCatModel category) {
        final ArrayList<nerd_StickerStuffModel> stickers = new ArrayList<>();
        Cursor cursor = framesDbHelper.getstickerstuffby_catid(category.getId());
        while (cursor.moveToNext()) {
            stickers.add(new nerd_StickerStuffModel(category.getDir_name(), cursor.getString(3)));
        }
        cursor.close();
        gv_stickers.setAdapter(new nerd_StickerAdapter(this, stickers));
        gv_stickers.setVisibility(View.VISIBLE);
        gv_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                layers.add(BitmapFactory.decodeFile(globalFunction.get_stickercat_dir() + File.separator
                        + category.getDir_name() + File.separator + stickers.get(position).getPhoto()));
                draw();
            }
        });
    }

    /**
     * The font spinner shows names from font_name, while the typeface file is taken from font_type
     * at the same index, so the two arrays must stay in the same order. An empty text adds
     * nothing, and Cancel only closes the dialog.
     */
    void show_text_dialog() {
        View view = getLayoutInflater().inflate(R.layout.nerd_textdialog, null);
        final EditText et_text = view.findViewById(R.id.et_text);
        final Spinner sp_font = view.findViewById(R.id.sp_font);
        final Spinner sp_size = view.findViewById(R.id.sp_size);
        sp_font.setAdapter(new nerd_FontTypefaceAdapter(this, getResources().getStringArray(R.array.font_name)));
        sp_size.setAdapter(new nerd_FontSizeAdapter(this, font_sizes));
        new AlertDialog.Builder(this)
                .setView(view)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = et_text.getText().toString();
                        if (!text.isEmpty()) {
                            Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getStringArray(R.array.font_type)[sp_font.getSelectedItemPosition()]);
                            add_text(text, typeface, font_sizes[sp_size.getSelectedItemPosition()]);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Draws the text once into its own transparent bitmap, which render then treats like a
     * sticker. The width is the text's advance, at least 1 pixel. The height runs from ascent to
     * descent, and the baseline sits at -ascent so the tallest glyph starts at the top. For
     * example, with ascent -38 and descent 10, the bitmap is 48 pixels high and the baseline is at
     * y 38.
     */
    void add_text(String text, Typeface typeface, int size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        // Converts dp to pixels. For example, 24 at density 2 gives 48 px.
        paint.setTextSize(size * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        Bitmap layer = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(paint.measureText(text))),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        new Canvas(layer).drawText(text, 0, -metrics.ascent, paint);
        layers.add(layer);
        draw();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == nerd_Constants.REQUEST_CHANGE_FRAME && resultCode == RESULT_OK && data != null) {
            // If the extra is missing, the current position is kept. The new frame and mask are
            // loaded before redrawing.
            image_position = data.getIntExtra("imageposition", image_position);
            load_frame();
            draw();
        } else if (requestCode == PICK_BACKGROUND && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The new background goes through Crop, which hands on to Blur, whose result comes here.
            Intent intent = new Intent(this, nerd_CropActivity.class);
            intent.putExtra("image_path", data.getData().toString());
            intent.putExtra("from", "blur");
            intent.putExtra("position", image_position);
            // The crop screen is told, through "from", that this image is headed for blur, and the
            // current frame position goes with it.
            startActivityForResult(intent, nerd_Constants.REQUEST_BLUR);
        } else if (resultCode == nerd_Constants.REQUEST_BLUR && data != null) {
            // A blurred background comes back as encoded image bytes under "byteArray_blurimage"
            // and is recognised by the result code REQUEST_BLUR. The decoded bitmap replaces the
            // background, while the photo, frame and layers stay as they are.
            byte[] blurred = data.getByteArrayExtra("byteArray_blurimage");
            background = BitmapFactory.decodeByteArray(blurred, 0, blurred.length);
            draw();
        }
    }
}
