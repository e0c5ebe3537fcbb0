package app.channels;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaInfo;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.actividades.ActividadBienvenida;
import com.dorrotor.tv.app.actividades.ActividadReproductor;
import com.dorrotor.tv.app.actividades.VideoWebPlayerActivity;
import com.dorrotor.tv.app.modelos.Canal;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.ColumnCalculator;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import app.tabs.TabCallback;

import d.a.a.j_2;
import d.a.a.l;
import d.a.a.o;
import d.a.a.r;
import d.a.a.s;
import d.a.a.t;
import d.a.a.v.m;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Almost all state is static and shared by every instance: the adapter and channel maps are keyed
 * by category id, while favorites, favoritesText, promoImage, tabCallback and mode hold whatever
 * the most recently built instance or adapter stored.
 */
public class ChannelListFragment extends Fragment implements SearchView.m,
        c.h.q.h_2.b_2 {
    static ChannelAdapter adapter;
    private RecyclerView recyclerView;
    private static FavoritesStore favorites;
    private static TextView favoritesText;
    private static ImageView promoImage;
    private static List<Canal> channels = new ArrayList<>();
    private static TabCallback tabCallback;
    static String mode = "";
    /**
     * One adapter per category id, so a search can be applied to the tab it was typed in.
     */
    private static Map<Integer, ChannelAdapter> adaptersById = new HashMap<Integer, ChannelAdapter>();
    /**
     * Unfiltered channel list per category id; the same object the adapter for that id was built
     * with.
     */
    private static Map<Integer, ArrayList> channelsById = new HashMap<Integer, ArrayList>();
    /**
     * Category id of the last applied search; -1 means no search has been applied yet.
     */
    private static int lastFilterId = -1;

    public ChannelListFragment() {

    }

    /**
     * Both values go into static fields, so every instance, including ones already created, sees
     * the list and callback from the latest call.
     */
    public static ChannelListFragment newInstance(List<Canal> canales, TabCallback callback) {
        tabCallback = callback;
        channels = canales;
        return new ChannelListFragment();
    }

    /**
     * Only the channel name is decomposed and stripped of non-ASCII characters; the query is only
     * lowercased. For example, "Canción" becomes "cancion" and matches the query "cion". Always
     * returns a new list, empty when nothing matches.
     */
    private List<Canal> filterChannels(List<Canal> canales, String searched) {
        String string = searched.toLowerCase();
        List<Canal> channels = new ArrayList<>();
        for (Canal c : canales) {
            String strn = c.getNombre().toLowerCase();
            // NFD splits accented letters into a base letter plus a combining mark, so the next
            // step can remove just the mark.
            strn = java.text.Normalizer.normalize(strn, java.text.Normalizer.Form.NFD);
            strn = strn.replaceAll("[^\\p{ASCII}]", "");
            if (strn.contains(string)) {
                channels.add(c);
            }
        }

        return channels;
    }

    private void setupViews(View root) {
        ColumnCalculator columnCalculator;
        int columns;

        favorites = new FavoritesStore(n());
        favoritesText = (TextView) root.findViewById(R.id.textofav);
        promoImage = (ImageView) root.findViewById(R.id.promo_deportes);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);

        // Column count is derived from the width of the item layout used in the non-switch mode.
        columnCalculator = new ColumnCalculator(n(), R.layout.item_lista_canales);
        columns = columnCalculator.getColumnCount();
        recyclerView.setLayoutManager(new LinearLayoutManager(g()));
        // This grid manager replaces the linear one set on the line before.
        recyclerView.setLayoutManager(new GridLayoutManager(n(), columns));

        // The "no favourites" hint appears only in the favourites category (id 0), and only while
        // the store holds no favourites.
        if (l().getInt("id") == 0 && favorites.getCount() <= 0) {
            favoritesText.setVisibility(View.VISIBLE);
        } else {
            favoritesText.setVisibility(View.GONE);
        }
        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://media-portal.example/apk-deportes/"));
                g().startActivity(intent);

            }
        });
        // The promo banner is shown only in category 30.
        if (l().getInt("id") == 30) {
            promoImage.setVisibility(View.VISIBLE);
        } else {
            promoImage.setVisibility(View.GONE);
        }

        // The adapter is built with an empty mode string, which resets the shared mode to the
        // normal layout with favourite buttons.
        adapter = new ChannelAdapter(g(), buildChannelList(), "", l().getInt("id"));
        adaptersById.put(l().getInt("id"), adapter);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Category 0 lists favourites with the promo entry (channel id 0) first, category 1 lists
     * every channel, and any other id lists channels whose genre equals that id.
     */
    private List<Canal> buildChannelList() {
        List<Canal> canales = new ArrayList<>();
        // Id 0 marks this entry as the promo: clicking it opens a web page instead of loading a
        // stream, and favourite toggling ignores it.
        Canal promo = new Canal(0, "Example Sports", "", "", "https://media-portal.example/images/ic_launcher_round_sports.png", "1", 30, "1", true);

        if (l().getInt("id") == 0) {
            canales.add(promo);
        }
        for (Canal c : channels) {
            int gen = c.getGenero();
            // Category 0 lists only favourites, category 1 lists every channel
            if (l().getInt("id") == 0 ? c.getFav() : (gen == l().getInt("id") || l().getInt("id") == 1)) {
                canales.add(c);
            }
            // Stores the same list object that is returned. The entry is written only when
            // channels has at least one element.
            channelsById.put(l().getInt("id"), (ArrayList) canales);
        }

        return canales;
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        g(true);
        View root = inflater.inflate(R.layout.fragmento_canal, container, false);
        setupViews(root);
        g(true);
        return root;
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        MenuItem searchItem = menu.findItem(R.id.accion_buscar);
        SearchView searchView = (SearchView) c.h.q.h_2.b(searchItem);

        searchView.setOnQueryTextListener(this);
        c.h.q.h_2.a(searchItem, this);
        // Restores the full list of the tab that was last searched, so a rebuilt menu does not
        // keep showing stale search results.
        if (lastFilterId >= 0) {
            adaptersById.get(lastFilterId).updateChannels(channelsById.get(lastFilterId));
        }
    }

    @Override
    public boolean a(String searched) {
        // Filters the unfiltered list stored for this tab, not the adapter's current visible list,
        // so each new search starts from every channel in the category.
        List<Canal> nowVisible = filterChannels(channelsById.get(l().getInt("id")), searched);
        if (nowVisible != null) {
            adaptersById.get(l().getInt("id")).updateChannels(nowVisible);
            lastFilterId = l().getInt("id");
        }

        return true;
    }

    @Override
    public boolean b(String newText) {
        return false;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {

        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {

        return false;
    }

    @Override
    public void i(boolean menuVisible) {
        super.i(menuVisible);
    }

    @Override
    public void j(boolean isVisibleToUser) {
        super.j(isVisibleToUser);
    }

    public static class ChannelAdapter extends RecyclerView.g_2<ChannelAdapter.ChannelViewHolder>
            implements Filterable {
        private List<Canal> allChannels;
        private List<Canal> visibleChannels;
        private final TypedValue typedValue = new TypedValue();
        private int selectableBackground;
        private int categoryId;
        private Context context;


        /**
         * showErrors is written into the static mode shared by all adapters. "cambiarCanal"
         * selects the compact item layout and leaves favourite buttons untouched.
         */
        public ChannelAdapter(Context context, List<Canal> canales, String showErrors, int categoryId) {
            // Resolved once here; every item view created by this adapter gets this background.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            this.categoryId = categoryId;
            mode = showErrors;
            selectableBackground = typedValue.resourceId;
            visibleChannels = canales;
            this.allChannels = canales;

            d.b.a.r.f_2 mRequestOptions = new d.b.a.r.f_2()
                    .b()
                    .b(R.drawable.loading)
                    .a(R.drawable.loading);


        }

        @Override
        public int a() {
            // A null list is treated as empty.
            return visibleChannels == null ? 0 : visibleChannels.size();
        }

        @Override
        public void b(final ChannelViewHolder holder, int position) {
            final Canal channel = visibleChannels.get(position);
            holder.nameText.setText(channel.getNombre());
            d.b.a.r.f_2 requestOptions = new d.b.a.r.f_2();
            requestOptions.a(com.bumptech.glide.load.n.j_2.a_4);
            d.b.a.c_2.e(holder.image.getContext())
                    .a(channel.getImagen())
                    .b(R.drawable.logo_gris)
                    .a(R.drawable.logo_gris)
                    .a(holder.image);
            // The listener is reattached on every bind because holders are recycled and the
            // captured channel changes.
            holder.b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context = v.getContext();

                    context = v.getContext();
                    // The promo entry opens a web page; every other channel starts a task that
                    // loads its stream.
                    if (channel.getId() == 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://media-portal.example/apk-deportes/"));
                        context.startActivity(intent);
                     } else {
                        new StreamLoaderTask(holder, channel,context)
                        .execute();
                    }
                }
            });

            // In channel-switch mode the favourite button is left untouched
            if (mode != "cambiarCanal") {
                if (channel.getFav()) {
                    // The tag records which drawable is shown; the click handler reads it to
                    // decide between adding and removing, so tag and image must always be changed
                    // together.
                    holder.favButton.setTag(R.drawable.ic_liked);
                    holder.favButton.setImageResource(R.drawable.ic_liked);
                } else {
                    holder.favButton.setTag(R.drawable.ic_like);
                    holder.favButton.setImageResource(R.drawable.ic_like);
                }

                holder.favButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String msg;
                        // The promo entry (id 0) cannot be made a favourite; the click is ignored.
                        if (channel.getId() != 0) {

                            if ((int) holder.favButton.getTag() == R.drawable.ic_like) {
                                favorites.addFavorite(channel);
                                channel.setFav(true);
                                holder.favButton.setTag(R.drawable.ic_liked);
                                holder.favButton.setImageResource(R.drawable.ic_liked);
                                // Tab 0 is refreshed so the favourites list picks up the change.
                                // From the favourites tab, tab 1 (all channels) is refreshed as
                                // well, so its heart icons match.
                                tabCallback.refreshTab(0);
                                if (categoryId == 0) {
                                    tabCallback.refreshTab(1);

                                    // favoritesText is static, so this changes the hint view of
                                    // the most recently built instance.
                                    if (favorites.getCount() >= 1) {
                                        favoritesText.setVisibility(View.GONE);
                                    } else {
                                        favoritesText.setVisibility(View.VISIBLE);
                                    }
                                }
                                msg = "Canal " + channel.getNombre() + " agregado a favoritos";


                            } else {
                                favorites.removeFavorite(channel.getId());
                                channel.setFav(false);
                                holder.favButton.setTag(R.drawable.ic_like);
                                holder.favButton.setImageResource(R.drawable.ic_like);
                                tabCallback.refreshTab(0);
                                if (categoryId == 0) {
                                    tabCallback.refreshTab(1);

                                    if (favorites.getCount() >= 1) {
                                        favoritesText.setVisibility(View.GONE);
                                    } else {
                                        favoritesText.setVisibility(View.VISIBLE);
                                    }
                                }
                                msg = "Canal " + channel.getNombre() + " eliminado de favoritos";
                            }
                            Toast.makeText(v.getContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

        /**
         * Only the visible list is replaced; allChannels stays intact, so getFilter still searches
         * the full set.
         */
        public void updateChannels(List<Canal> c) {
            visibleChannels = c;
            c();

        }

        @Override
        public ChannelViewHolder b(ViewGroup parent, int viewType) {

            View v;
            // The layout depends on the shared mode, so it follows the latest adapter constructed,
            // not necessarily this one.
            if (mode == "cambiarCanal") {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listado_canales, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_lista_canales, parent, false);
            }

            v.setBackgroundResource(selectableBackground);
            return new ChannelViewHolder(v);
        }


        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    // Unlike filterChannels, this match only lowercases; accents are not removed
                    // from either side.
                    String searchString = constraint.toString();

                    // An empty constraint restores the full list.
                    if (searchString.isEmpty()) {

                        // performFiltering runs on a worker thread, and visibleChannels is
                        // assigned here as well as in publishResults.
                        visibleChannels = allChannels;
                    } else {


                        ArrayList<Canal> tempFilteredList = new ArrayList<>();

                        for (Canal searchArrayCanal : allChannels) {


                            if (searchArrayCanal.getNombre().toLowerCase().contains(searchString.toLowerCase())) {

                                tempFilteredList.add(searchArrayCanal);
                            }
                        }

                        visibleChannels = tempFilteredList;
                    }



                    FilterResults filterResults = new FilterResults();
                    filterResults.values = visibleChannels;

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // The cast requires an ArrayList; allChannels from buildChannelList is one.
                    visibleChannels = (ArrayList<Canal>) results.values;
                    c();

                }
            };

            return filter;
        }
        public class ChannelViewHolder extends RecyclerView.d0 implements
                View.OnClickListener {
            public final ImageView image;
            public final TextView nameText;
            public final ImageView favButton;


            public ChannelViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.cimg);
                // Placeholder shown until the logo loaded during binding replaces it.
                image.setImageResource(R.drawable.logo_gris);
                nameText = (TextView) itemView.findViewById(R.id.item_name);
                favButton = (ImageView) itemView.findViewById(R.id.fav_btn);

            }

            @Override
            public void onClick(View v) {
            }
        }
    }


    /**
     * Each click creates a new task, so runningTest starts as true for every playback attempt.
     */
    private static class StreamLoaderTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        com.google.android.gms.ads.h_2 mInterstitialAd;
        /**
         * Cleared after the first interstitial set up by this task.
         */
        private boolean runningTest = true;
        TokenEncoder urlDecoder = new TokenEncoder();
        private com.google.android.gms.cast.framework.b_2 mCastContext = null;
        Canal channel;
        ChannelAdapter.ChannelViewHolder itemHolder;
        private com.google.android.gms.cast.framework.d_2 mCastSession;
        Context context;


        public StreamLoaderTask(ChannelAdapter.ChannelViewHolder holder, Canal c,Context context) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            itemHolder = holder;
            channel = c;
            this.context = context;

        }

        private void castMedia(MediaInfo movieMetadata) {
            if (mCastSession == null) {
                return;
            }
            com.google.android.gms.cast.framework.media.i_2 remoteMediaClient = mCastSession.f();
            if (remoteMediaClient == null) {
                return;
            }

            remoteMediaClient.a(movieMetadata, true, 0L);

        }
        /**
         * Maps the request error type to a label; any type not listed falls through to the generic
         * "Error:" prefix.
         */
        private void showError(t error, Context context) {
            String errorMsg = "";

            if (error instanceof s ||
                    error instanceof l) {
                errorMsg = "TimeoutError: " + error.toString();
            } else if (error instanceof d.a.a.a) {
                errorMsg = "AuthFailureError: " + error.toString();
            } else if (error instanceof r) {
                errorMsg = "ServerError: " + error.toString();
            } else if (error instanceof j_2) {
                errorMsg = "NetworkError: " + error.toString();
            } else {
                errorMsg = "Error: " + error.toString();
            }

            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
        }
        private boolean checkPlayServices() {
            int result = d.c.b.c.b.i_2.f(context);
            // 0 means the services are available
            if (result != 0) {
                Log.e("checkGooglePlayServices", d.c.b.c.b.i_2.a(result));
                return false;
            } else {
                Log.i("checkGooglePlayServices", d.c.b.c.b.i_2.a(result));
                return true;
            }
        }
        private void fetchStreamUrl() {
            // An empty token or uid opens the welcome screen; execution then continues and the
            // request below is still built and sent.
            if (TextUtils.isEmpty(Constantes.getGetTk()) || TextUtils.isEmpty(Constantes.getGetUid())) {
                Intent intent = new Intent(context, ActividadBienvenida.class);
                itemHolder.b.getContext().startActivity(intent);
            }
            // Pads the channel id to at least three digits: 7 becomes "007", 42 becomes "042",
            // 1234 stays "1234".
            final String ID = String.format("%03d", channel.getId());
            d.a.a.v.l request;
            request = new d.a.a.v.l(1,
                    "https://media-portal.example/v/2.7/iptv/canal/" + ID + "/",
                    new o.b_2<String>() {
                        @Override
                        public void a(String response) {

                            try {
                                parseResponse(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Error: Informenos de este error por favor", Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new o.a() {

                @Override
                public void a(t error) {
                    showError(error, context);
                }
            }) {


                // Sends tk and uid as request parameters. The token is built as prefix, token and
                // a timestamp joined by "?", where the timestamp is Date.toString() of the current
                // time; it is encrypted and then encoded. The uid is encrypted and encoded without
                // a timestamp.
                @Override
                protected Map<String, String> r() {
                    try {
                        Date date = Calendar.getInstance().getTime();
                        Map<String, String> params = new HashMap<String, String>();
                        String token = Constantes.getGetTk();
                        String timestamp = String.valueOf(date);
                        token = "application/example?" + token + "?" + timestamp;
                        token = TokenEncoder.encode(urlDecoder.encrypt(token));
                        params.put("tk", token);
                        String uid = TokenEncoder.encode(urlDecoder.encrypt(Constantes.getGetUid()));
                        params.put("uid", uid);
                        return params;

                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            };
            m.a(context,Constantes.getHs()).a(request);
        }

        /**
         * Returns null when Play Services are unavailable or the cast context cannot be created;
         * playback then stays local.
         */
        public com.google.android.gms.cast.framework.b_2 getCastContext(Context context) {
            if (checkPlayServices()) {
                try {
                    mCastContext = com.google.android.gms.cast.framework.b_2.a(context);
                    return mCastContext;
                } catch (Exception e) {
                    // cast is not available on this device
                }
            }
            mCastContext = null;
            return mCastContext;
        }

        /**
         * Builds cast metadata for an HLS stream and chooses the target. Cast only when a session
         * exists and its b() returns true. Otherwise start the local player intent, or the web
         * player when tipo is 4.
         */
        public Void startPlayback(final ChannelAdapter.ChannelViewHolder holder, String streamUrl, String streamName, String streamThumb, String streamUA, int tipo) throws InterruptedException {

            mCastContext = getCastContext(context);
            if (mCastContext != null) {
                mCastSession = mCastContext.c().a();
            }
            com.google.android.gms.cast.l movieMetadata = new com.google.android.gms.cast.l(1);
            movieMetadata.a("com.google.android.gms.cast.metadata.TITLE", streamName);
            movieMetadata.a("com.google.android.gms.cast.metadata.SUBTITLE", "Canal");
            movieMetadata.a("com.google.android.gms.cast.metadata.ALBUM_ARTIST", "");
            movieMetadata.a(new d.c.b.c.b.o.a(Uri.parse(streamThumb)));
            MediaInfo.a mediaInfobuilder = new MediaInfo.a(streamUrl);
            mediaInfobuilder.a("application/x-mpegURL");
            mediaInfobuilder.a(1);
            mediaInfobuilder.a(movieMetadata);
            final MediaInfo mediaInfo = mediaInfobuilder.a();
            Intent playerIntent;


            // With a cast session, the native player intent is not built, so playerIntent stays
            // null unless tipo is 4.
            playerIntent = null;
            if (mCastSession == null) {
                playerIntent = ActividadReproductor.createIntent(holder.b.getContext(), streamUrl, streamName, streamUA, "canal", tipo);
            }
            // Tipo 4 always uses the web player, overriding the native intent even when casting is
            // possible.
            if (tipo == 4) {
                playerIntent = new Intent(context, VideoWebPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("CANAL_URL", streamUrl);
                bundle.putString("CANAL_NOMBRE", streamName);
                bundle.putString("CANAL_UA", streamUA);
                playerIntent.putExtras(bundle);
            }
            // With ads enabled, launching is deferred to the ad listener callbacks; otherwise the
            // dialog is dismissed and playback starts at once.
            if (runningTest && Constantes.GET_PUB.equals("true")) {

                com.google.android.gms.ads.i_2.a(holder.b.getContext(), Constantes.getPUBID());

                mInterstitialAd = new com.google.android.gms.ads.h_2(holder.b.getContext());
                mInterstitialAd.a(Constantes.getPUB05());
                // Captured as final so the anonymous ad listener can start it later.
                final Intent pendingIntent = playerIntent;
                // 1000 / 20 = 50 ms pause before the ad request.
                Thread.sleep(TimeUnit.SECONDS.toMillis(1) / 20);
                com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a().a();
                mInterstitialAd.a(adRequest);
                mInterstitialAd.a(new com.google.android.gms.ads.a() {
                    @Override
                    public void a() {
                        super.a();
                        if (mCastSession != null) {
                            if (mCastSession.b()) {
                                castMedia(mediaInfo);
                                return;
                            } else {
                                Toast.makeText(holder.b.getContext(), "No disponible para cast", Toast.LENGTH_SHORT).show();
                            }

                        }
                        holder.b.getContext().startActivity(pendingIntent);
                    }

                    @Override
                    public void a(int i) {
                        super.a(i);
                        showAd();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (mCastSession != null) {
                            if (mCastSession.b()) {
                                castMedia(mediaInfo);
                                return;
                            } else {
                                Toast.makeText(holder.b.getContext(), "No disponible para cast", Toast.LENGTH_SHORT).show();
                            }
                        }
                        holder.b.getContext().startActivity(pendingIntent);
                    }

                    @Override
                    public void d() {
                        showAd();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                });

                runningTest = false;
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (mCastSession != null) {
                    if (mCastSession.b()) {
                        castMedia(mediaInfo);
                        return null;
                    } else {
                        Toast.makeText(holder.b.getContext(), "No disponible para cast", Toast.LENGTH_SHORT).show();
                    }

                }
                holder.b.getContext().startActivity(playerIntent);
            }

            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            fetchStreamUrl();
            return null;
        }

        /**
         * Shows the interstitial only when its a() reports true; otherwise does nothing.
         */
        public void showAd() {
            if (mInterstitialAd.a()) {
                mInterstitialAd.b();
            }
        }

        /**
         * Expects a "canal" object with "url", "ua", "imagen" and "tipo"; the url is stored
         * encrypted and decrypted here. The display name comes from the clicked channel, not from
         * the response.
         */
        public void parseResponse(String response) {
            try {
                JSONObject salida = new JSONObject(response);
                JSONObject channelInfo = salida.getJSONObject("canal");

                String streamUrl = new String(urlDecoder.decrypt(channelInfo.getString("url")));
                String streamName = channel.getNombre();
                String streamUA = channelInfo.getString("ua");
                String streamThumb = channelInfo.getString("imagen");
                int tipo = channelInfo.getInt("tipo");
                startPlayback(itemHolder, streamUrl, streamName, streamThumb, streamUA, tipo);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user cannot back out while the stream is loading; it is
            // dismissed by the playback paths.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Cargando contenido...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
