/*
 * Displays CommonModels entries as tappable cards in a RecyclerView, each with a title, a
 * Glide-loaded image and a background gradient. The constructor's type string picks one of two row
 * layouts. bind fills a holder and gives it the next gradient in a six-step cycle. A tap opens
 * ItemMovieActivity with the item's id and title. The context passed in must be an Activity,
 * because the tap handler casts it to build the slide animation.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.cynovia.anime.ItemMovieActivity;
import org.cynovia.anime.R;
import org.cynovia.anime.models.CommonModels;
import org.cynovia.anime.utils.MyAppClass;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    /**
     * Index of the gradient for the next bound row. It is shared by all rows, so colors follow
     * bind order rather than list position.
     */
    private int gradientIndex=0;
    private int lastPosition = -1;

    private boolean firstLoad = true;
    private Context context;
    private String type;
    private List items;
    private int spanCount = 2;

    public CountryAdapter(Context context, List<CommonModels> items, String type) {
        this.context = context;
        this.items = items;
        this.type=type;
    }
    private int getGradient(){

        // Exactly six entries, which matches the wrap check below.
        int[] grads=new int[]{R.drawable.gradient_1,R.drawable.gradient_2,R.drawable.gradient_3,R.drawable.gradient_4,R.drawable.gradient_5,R.drawable.gradient_6,};
        // For example, the seventh bind finds the index at 6, resets it to 0 and gets gradient_1
        // again.
        if(gradientIndex>=6){
            gradientIndex=0;
        }
        int ret=grads[gradientIndex];
        gradientIndex++;
        return  ret;
    }
    private void whenOpenItem(CommonModels item,View view){
        Intent intent = new Intent(context, ItemMovieActivity.class);
        intent.putExtra("id",item.getId());
        intent.putExtra("title",item.getTitle());
        // Always sends "country", whatever the adapter's own type field holds.
        intent.putExtra("type","country");
        // Throws ClassCastException if the adapter was built with a non-Activity context.
        Bundle animation = ActivityOptions.makeCustomAnimation(
                (Activity) context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        context.startActivity(intent,animation);
    }
    public class CountryViewHolder extends RecyclerView.ViewHolder {
        TextView genreNameView;
        ImageView iconView;
        RelativeLayout cardView;


        public CountryViewHolder(View view) {
            super(view);
            genreNameView=view.findViewById(R.id.genre_name_tv);
            iconView=view.findViewById(R.id.icon);
            cardView=view.findViewById(R.id.card_view);
        }
    }



    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Case is ignored, so "Home" also picks the first layout. Any other value, including
        // empty, picks layout_country_item_2, and a null type throws here.
        if(type.equalsIgnoreCase("home")) {
             v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_country_item, parent, false);

        }else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_country_item_2, parent, false);
        return new CountryViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                firstLoad = false;
                super.onScrollStateChanged(rv, newState);

            }

        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        bind(holder,position);
    }

    public void bind(CountryViewHolder vh, int position){
        CommonModels item = (CommonModels) items.get(position);
        // A null entry returns early and leaves the holder showing whatever it showed before.
        if(item==null){
            return;
        }
        vh.cardView.requestFocus();
        vh.genreNameView.setText(item.getTitle());
        Glide.with(MyAppClass.getAppContext()).load(item.getImageUrl())
                .placeholder(R.drawable.poster_placeholder)
                .into(vh.iconView);

        vh.cardView.setBackgroundResource(getGradient());
        // The lambda captures this row's item, so every bind of a recycled holder replaces the
        // listener.
        vh.cardView.setOnClickListener(v -> {
            whenOpenItem(item,v);

        });

    }

}
