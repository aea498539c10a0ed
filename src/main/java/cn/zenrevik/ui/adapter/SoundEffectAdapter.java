/*
 * Shows three sound-effect cards and marks the one whose id matches the sound-effect value stored
 * in app config. setSoundEffects stores the list and calls update, which reads the config, moves
 * the previous selection into oldSelectPos, sets selectPos and rebinds every item.
 * onBindViewHolder compares both positions. On the first selection the chosen card's background
 * simply appears; after a later update its circle spins for one second and the background is shown
 * when the spin ends.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.aycj.R;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

public class SoundEffectAdapter extends BaseKuwoAdapter {

    /**
     * Marks that no selection has been computed yet, which is different from -1: update uses -1
     * when no item matches the stored id.
     */
    private static final int DEFAULT_OLD_POS = -2;
    private int oldSelectPos = DEFAULT_OLD_POS;//上一次选中了哪个，如果为-2则还没有选中过，用于控制动画

    private int selectPos = DEFAULT_OLD_POS;


    /**
     * Data for one card: update compares the id with the stored config value, and the two resource
     * ids are set directly as images on the card.
     */
    public static class SoundEffect {
        private int id;
        private  String name;
        private  String detail;
        private int resBackgroundId;
        private int resIconId;

        public SoundEffect() {

        }

        public SoundEffect(int id, String name, String detail, int resBackgroundId, int resIconId) {
            this.id = id;
            this.name = name;
            this.detail = detail;
            this.resBackgroundId = resBackgroundId;
            this.resIconId = resIconId;
        }

        public String getDetail() {

            return detail;
        }

        public int getId() {
            return id;
        }

        public String getName() {

            return name;
        }

        public int getResBackgroundId() {
            return resBackgroundId;
        }

        public int getResIconId() {
            return resIconId;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setResBackgroundId(int resBackgroundId) {
            this.resBackgroundId = resBackgroundId;
        }

        public void setResIconId(int resIconId) {
            this.resIconId = resIconId;
        }
    }

    private Context context;

    private List<SoundEffect> soundEffects = new ArrayList<>();

    public SoundEffectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Always three, whatever the list size, so the list given to setSoundEffects needs at least
     * three entries, since binding and update read positions 0 to 2.
     */
    @Override
    public int getItemCount() {
        return 3;
    }



    @Override
    public SoundEffect getItem(int pos) {
        return soundEffects.get(pos);
    }

    @Override
    public void onBindViewHolder(final BaseKuwoViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final SoundEffectViewHolder soundEffectViewHolder = (SoundEffectViewHolder) holder;
        // Recorded because the animation listener fires a second later and must check whether this
        // recycled holder still shows the selected position.
        soundEffectViewHolder.boundPos = position;

        SoundEffect item = getItem(position);

        soundEffectViewHolder.tvName.setText(item.getName());
        soundEffectViewHolder.tvDetail.setText(item.getDetail());
        soundEffectViewHolder.ivBackground.setImageResource(item.getResBackgroundId());
        soundEffectViewHolder.ivIcon.setImageResource(item.getResIconId());

        // The rotation is cached in the circle view's tag, so each holder builds one animation and
        // listener and reuses them on every later bind.
        Animation animation = (Animation) soundEffectViewHolder.ivCircle.getTag();

        if (animation == null) {
            animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                    .RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Example: the selection moves from 0 to 2, so position 2 spins and its
                    // background appears at the end; if the holder was rebound to position 1
                    // meanwhile, boundPos no longer equals selectPos and the background stays
                    // hidden.
                    if (soundEffectViewHolder.boundPos == selectPos){
                        soundEffectViewHolder.ivBackground.setVisibility(View.VISIBLE);

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            soundEffectViewHolder.ivCircle.setTag(animation);

        }

        // The first update leaves oldSelectPos at -2, so the initial selection shows without
        // animation; after any later update the selected card spins on every rebind, even when the
        // selection did not change.
        if (position == selectPos) {
            if (DEFAULT_OLD_POS == oldSelectPos) {
                soundEffectViewHolder.ivBackground.setVisibility(View.VISIBLE);
            } else {
                soundEffectViewHolder.ivCircle.startAnimation(animation);
            }
        } else {
            soundEffectViewHolder.ivBackground.setVisibility(View.GONE);

        }



    }

    @Override
    public BaseKuwoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so layout params are set by hand: each card takes the
        // parent's height at creation time and wraps its width.
        View itemView = View.inflate(context, R.layout.item_sound_effect, null);

        int height = parent.getHeight();


        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));

        return new SoundEffectViewHolder(itemView);
    }

    public void setSoundEffects(List<SoundEffect> soundEffects) {
        this.soundEffects = soundEffects;
        update();
    }

    /**
     * The first item whose id equals the stored value wins; if none matches, selectPos becomes -1
     * and every background is hidden.
     */
    public void update() {

        if (getItemCount() > 0) {
            int current = ConfMgr.getIntValue("appconfig", "key_sound_effect", SettingsDefualtValueUtls
                    .getSoundEffectDefualtValue());
            oldSelectPos = selectPos;

            for (int i = 0; i < getItemCount(); i++) {
                if (getItem(i).getId() == current) {
                    selectPos = i;
                    notifyDataSetChanged();
                    return;
                }
            }

            selectPos = -1;
            notifyDataSetChanged();
        }

    }


    public static class SoundEffectViewHolder extends BaseKuwoViewHolder {
        private ImageView ivBackground;
        private ImageView ivIcon;
        private ImageView ivCircle;
        private TextView tvName;
        private TextView tvDetail;
        /**
         * -1 until the first bind; compared with selectPos when the spin ends.
         */
        private int boundPos = -1;

        public SoundEffectViewHolder(View itemView) {
            super(itemView);

            ivBackground = (ImageView) itemView.findViewById(R.id.iv_item_background);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_item_icon);
            ivCircle= (ImageView) itemView.findViewById(R.id.iv_item_circle);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_name);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_item_detail);

            // Text colours come from the skin manager once, when the holder is built, not on each
            // bind.
            tvName.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
            tvDetail.setTextColor(SkinMgr.getIntance().getColor(R.color.text_color));
        }
    }
}
