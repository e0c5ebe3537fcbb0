/*
 * Shows one category tab of channels in a grid, filters it by search, toggles favourites, and on a
 * click fetches the channel's stream address and plays it locally, in a web player or on a cast
 * device. newInstance puts the channel list and tab callback in static fields that every instance
 * and the nested adapter read. Each created view registers its adapter and unfiltered list in maps
 * keyed by the category id from the fragment arguments. A search submit swaps the current tab's
 * adapter to a filtered list, and the next options-menu creation restores the full list of the
 * last filtered tab. A channel click runs StreamLoaderTask, which shows a progress dialog, posts a
 * token and uid for the padded channel id, decodes the returned address and hands it to
 * startPlayback, sometimes behind an interstitial ad.
 */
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
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.ConnectionResult;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.actividades.ActividadBienvenida;
import com.dorrotor.tv.app.actividades.ActividadReproductor;
import com.dorrotor.tv.app.actividades.VideoWebPlayerActivity;
import com.dorrotor.tv.app.modelos.Canal;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.ColumnCalculator;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import com.channels.ui.tabs.adapter.ViewPagerAdapter;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListFragment extends Fragment implements SearchView.OnQueryTextListener,
        androidx.core.view.MenuItemCompat.OnActionExpandListener {
    /**
     * Static, so it holds the adapter built by whichever instance last ran setupViews; per-tab
     * adapters are looked up in adaptersById instead.
     */
    static ChannelAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The three static view and store references are overwritten by every setupViews call, so the
     * adapters' favourite handlers act on the most recently created fragment's views.
     */
    private static FavoritesStore favorites;
    private static TextView favoritesText;
    private static ImageView promoImage;
    /**
     * Full channel list given to newInstance and shared by every tab; buildChannelList selects
     * each tab's subset from it.
     */
    private static List<Canal> channels = new ArrayList<>();
    private static ViewPagerAdapter tabCallback;
    /**
     * Layout mode shared by all adapters: each ChannelAdapter constructor writes it, and every
     * adapter's onCreateViewHolder and onBindViewHolder read it.
     */
    static String mode = "";
    /**
     * Both maps are keyed by the category id from the arguments bundle; a tab whose view is
     * created again replaces its own entries.
     */
    private static Map<Integer, ChannelAdapter> adaptersById = new HashMap<Integer, ChannelAdapter>();
    private static Map<Integer, ArrayList> channelsById = new HashMap<Integer, ArrayList>();
    /**
     * Category id of the tab last filtered by a search submit; -1 means no filtered tab is waiting
     * to be restored.
     */
    private static int lastFilterId = -1;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; all state lives
     * in the static fields and the arguments bundle.
     */
    public ChannelListFragment() {

    }

    /**
     * Sets no arguments, so the caller must attach a bundle with an int "id" before the view is
     * created, because setupViews, buildChannelList and the search handlers all read
     * getArguments().getInt("id").
     */
    public static ChannelListFragment newInstance(List<Canal> canales, ViewPagerAdapter callback) {
        tabCallback = callback;
        channels = canales;
        return new ChannelListFragment();
    }

    /**
     * Matching is a case-insensitive substring test on names with accents removed: "Canción"
     * becomes "cancion" through NFD splitting and dropping non-ASCII marks, so the query "cion"
     * matches it. The query itself is only lowercased.
     */
    private List<Canal> filterChannels(List<Canal> canales, String searched) {
        String query = searched.toLowerCase();
        List<Canal> channels = new ArrayList<>();
        for (Canal c : canales) {
            String name = c.getNombre().toLowerCase();
            name = java.text.Normalizer.normalize(name, java.text.Normalizer.Form.NFD);
            name = name.replaceAll("[^\\p{ASCII}]", "");
            if (name.contains(query)) {
                channels.add(c);
            }
        }

        return channels;
    }

    /**
     * Must run after the arguments bundle is attached; it binds the views, decides which hints
     * show for this category and registers the tab's adapter.
     */
    private void setupViews(View root) {
        ColumnCalculator columnCalculator;
        int columns;

        favorites = new FavoritesStore(getContext());
        favoritesText = (TextView) root.findViewById(R.id.textofav);
        promoImage = (ImageView) root.findViewById(R.id.promo_deportes);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerview);

        // The column count comes from ColumnCalculator for the full item layout, the one adapters
        // use when mode is not "cambiarCanal".
        columnCalculator = new ColumnCalculator(getContext(), R.layout.item_lista_canales);
        columns = columnCalculator.getColumnCount();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));

        // The "no favourites" hint appears only on the favourites tab (id 0) while the store
        // reports zero favourites; the adapter's favourite handler updates it later.
        if (getArguments().getInt("id") == 0 && favorites.getFavoriteCount() <= 0) {
            favoritesText.setVisibility(View.VISIBLE);
        } else {
            favoritesText.setVisibility(View.GONE);
        }
        // The promo banner opens a fixed web page in whatever app handles ACTION_VIEW, with the
        // same link the promo list entry uses.
        promoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://media-portal.example/apk-deportes/"));
                getActivity().startActivity(intent);

            }
        });
        // The promo banner is shown only on category 30, the category the promo entry built in
        // buildChannelList also carries.
        if (getArguments().getInt("id") == 30) {
            promoImage.setVisibility(View.VISIBLE);
        } else {
            promoImage.setVisibility(View.GONE);
        }

        // Passing "" as layout mode selects the full item layout with favourite buttons and also
        // resets the shared static mode for every adapter.
        adapter = new ChannelAdapter(getActivity(), buildChannelList(), "", getArguments().getInt("id"));
        adaptersById.put(getArguments().getInt("id"), adapter);
        recyclerView.setAdapter(adapter);
    }


    /**
     * The favourites tab (id 0) always starts with the promo entry, so its list is never empty
     * even with no favourites; other tabs contain only matching channels from the shared list.
     */
    private List<Canal> buildChannelList() {
        List<Canal> canales = new ArrayList<>();
        // The promo entry has id 0, which the adapter's click handler treats as "open the promo
        // link" and its favourite handler ignores.
        Canal promo = new Canal(0, "Example Sports", "", "", "https://media-portal.example/images/ic_launcher_round_sports.png", "1", 30, "1", true);

        if (getArguments().getInt("id") == 0) {
            canales.add(promo);
        }
        for (Canal c : channels) {
            int gen = c.getGenero();
            // Category 0 lists only favourites, category 1 lists every channel
            if (getArguments().getInt("id") == 0 ? c.getFav() : (gen == getArguments().getInt("id") || getArguments().getInt("id") == 1)) {
                canales.add(c);
            }
        }
        // Stores the same list object that is returned, also when channels is empty.
        channelsById.put(getArguments().getInt("id"), (ArrayList) canales);

        return canales;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers the fragment for options-menu callbacks so onCreateOptionsMenu wires the
        // search view.
        setHasOptionsMenu(true);
        View root = inflater.inflate(R.layout.fragmento_canal, container, false);
        setupViews(root);
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is not inflated here; R.id.accion_buscar must already be present, or findItem
        // returns null and the next lines fail.
        MenuItem searchItem = menu.findItem(R.id.accion_buscar);
        SearchView searchView = (SearchView) androidx.core.view.MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(this);
        androidx.core.view.MenuItemCompat.setOnActionExpandListener(searchItem, this);
        // Resets the last filtered tab to its full list from channelsById, so a search result does
        // not survive the menu being rebuilt.
        if (lastFilterId >= 0) {
            adaptersById.get(lastFilterId).updateChannels(channelsById.get(lastFilterId));
        }
    }

    @Override
    public boolean onQueryTextSubmit(String searched) {
        // Filters this tab's full list, not the currently shown one, so successive searches never
        // narrow each other: searching "tv" then "news" shows every "news" channel of the tab.
        List<Canal> nowVisible = filterChannels(channelsById.get(getArguments().getInt("id")), searched);
        if (nowVisible != null) {
            adaptersById.get(getArguments().getInt("id")).updateChannels(nowVisible);
            lastFilterId = getArguments().getInt("id");
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves text changes to the SearchView, so the list changes only when a
        // query is submitted.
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
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * visibleChannels is what the grid shows; allChannels keeps the list given at construction so
     * getFilter can filter from it and restore it.
     */
    public static class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>
            implements Filterable {
        private List<Canal> allChannels;
        private List<Canal> visibleChannels;
        private final TypedValue typedValue = new TypedValue();
        private int selectableBackground;
        private int categoryId;
        private Context context;


        /**
         * layoutMode is written into the static mode shared by all adapters. "cambiarCanal"
         * selects the compact item layout and leaves favourite buttons untouched.
         */
        public ChannelAdapter(Context context, List<Canal> canales, String layoutMode, int categoryId) {
            // Resolves the theme's selectable background once; onCreateViewHolder applies its
            // resource id to every item view for touch feedback.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            this.categoryId = categoryId;
            mode = layoutMode;
            selectableBackground = typedValue.resourceId;
            visibleChannels = canales;
            this.allChannels = canales;

            com.bumptech.glide.request.RequestOptions mRequestOptions = new com.bumptech.glide.request.RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.loading);


        }

        @Override
        public int getItemCount() {
            // A null list is shown as an empty grid rather than failing.
            return visibleChannels == null ? 0 : visibleChannels.size();
        }

        @Override
        public void onBindViewHolder(final ChannelViewHolder holder, int position) {
            // The channel is captured as final so both click listeners act on the channel bound at
            // this position.
            final Canal channel = visibleChannels.get(position);
            holder.nameText.setText(channel.getNombre());
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
            requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            // Glide loads the channel image asynchronously, with the grey logo shown while it
            // loads and on failure.
            com.bumptech.glide.Glide.with(holder.image.getContext())
                    .load(channel.getImagen())
                    .placeholder(R.drawable.logo_gris)
                    .error(R.drawable.logo_gris)
                    .into(holder.image);
            // The listener is set again on every bind, so a recycled view always acts on its
            // current channel.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context = v.getContext();

                    context = v.getContext();
                    // The promo entry (id 0) opens the promo page; every other channel starts a
                    // new StreamLoaderTask to fetch and play its stream.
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
                // The button's tag stores the drawable id it shows, and the click handler reads
                // the tag to decide whether to add or remove.
                if (channel.getFav()) {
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
                        // Clicks on the promo entry (id 0) are ignored, so it can never become a
                        // favourite.
                        if (channel.getId() != 0) {

                            // A tag of ic_like means "not yet a favourite": the channel is stored,
                            // flagged and the icon switched to ic_liked.
                            if ((int) holder.favButton.getTag() == R.drawable.ic_like) {
                                favorites.addFavorite(channel);
                                channel.setFav(true);
                                holder.favButton.setTag(R.drawable.ic_liked);
                                holder.favButton.setImageResource(R.drawable.ic_liked);
                                // Tab 0 is rebuilt so the favourites list picks up the change;
                                // when the click came from the favourites tab itself, tab 1 is
                                // rebuilt too so its heart icons match.
                                tabCallback.refreshTab(0);
                                if (categoryId == 0) {
                                    tabCallback.refreshTab(1);

                                    // The hint is updated only from the favourites tab; after
                                    // adding, the count is at least one, so it hides.
                                    if (favorites.getFavoriteCount() >= 1) {
                                        favoritesText.setVisibility(View.GONE);
                                    } else {
                                        favoritesText.setVisibility(View.VISIBLE);
                                    }
                                }
                                msg = "Canal " + channel.getNombre() + " agregado a favoritos";


                            } else {
                                // Removal is by id, while adding passes the whole channel; after
                                // removing the last favourite the count is 0 and the hint shows
                                // again.
                                favorites.removeFavorite(channel.getId());
                                channel.setFav(false);
                                holder.favButton.setTag(R.drawable.ic_like);
                                holder.favButton.setImageResource(R.drawable.ic_like);
                                tabCallback.refreshTab(0);
                                if (categoryId == 0) {
                                    tabCallback.refreshTab(1);

                                    if (favorites.getFavoriteCount() >= 1) {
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
         * Only the shown list is replaced; allChannels keeps the constructor's list, which
         * getFilter still filters from.
         */
        public void updateChannels(List<Canal> c) {
            visibleChannels = c;
            notifyDataSetChanged();

        }

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v;
            // "cambiarCanal" mode uses the compact item layout; every other mode value uses the
            // full layout with a favourite button.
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

                    String searchString = constraint.toString();

                    if (searchString.isEmpty()) {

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

                    // The filtered list is published and the whole grid redrawn, since positions
                    // may all have changed.
                    visibleChannels = (ArrayList<Canal>) results.values;
                    notifyDataSetChanged();

                }
            };

            return filter;
        }
        /**
         * Looks up the image, name and favourite button once per item view; the bind step sets the
         * listeners.
         */
        public class ChannelViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {
            public final ImageView image;
            public final TextView nameText;
            public final ImageView favButton;


            public ChannelViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.cimg);
                // The grey logo is set at creation so a new item never shows an empty image before
                // Glide loads.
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
     * Each click creates a new task, so firstPlay starts as true for every playback attempt.
     */
    private static class StreamLoaderTask extends AsyncTask<Void, Void, Void> {
        /**
         * Created and shown in onPreExecute; the response, error, ad and playback paths each
         * dismiss it.
         */
        private ProgressDialog progressDialog;
        com.google.android.gms.ads.InterstitialAd mInterstitialAd;
        private boolean firstPlay = true;
        /**
         * Used both to encode the request parameters in getParams and to decode the stream address
         * in parseResponse.
         */
        TokenEncoder urlDecoder = new TokenEncoder();
        private com.google.android.gms.cast.framework.CastContext mCastContext = null;
        Canal channel;
        ChannelAdapter.ChannelViewHolder itemHolder;
        /**
         * Stays null unless getCastContext finds a cast context and the session manager reports a
         * current session.
         */
        private com.google.android.gms.cast.framework.CastSession mCastSession;
        Context context;


        /**
         * Keeps the bound holder and channel; the holder's context launches activities and the
         * given context builds the dialog and request queue.
         */
        public StreamLoaderTask(ChannelAdapter.ChannelViewHolder holder, Canal c,Context context) {
            itemHolder = holder;
            channel = c;
            this.context = context;

        }

        /**
         * Returns without effect when no session or remote media client exists; otherwise loads
         * the media on the receiver, autoplaying from position 0.
         */
        private void castMedia(MediaInfo mediaInfo) {
            if (mCastSession == null) {
                return;
            }
            com.google.android.gms.cast.framework.media.RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
            if (remoteMediaClient == null) {
                return;
            }

            remoteMediaClient.load(mediaInfo, true, 0L);

        }
        /**
         * NoConnectionError is a subclass of NetworkError in Volley, so it is tested first and is
         * reported with the "TimeoutError" label instead of "NetworkError".
         */
        private void showError(VolleyError error, Context context) {
            String errorMsg = "";

            if (error instanceof TimeoutError ||
                    error instanceof NoConnectionError) {
                errorMsg = "TimeoutError: " + error.toString();
            } else if (error instanceof com.android.volley.AuthFailureError) {
                errorMsg = "AuthFailureError: " + error.toString();
            } else if (error instanceof ServerError) {
                errorMsg = "ServerError: " + error.toString();
            } else if (error instanceof NetworkError) {
                errorMsg = "NetworkError: " + error.toString();
            } else {
                errorMsg = "Error: " + error.toString();
            }

            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
        }
        /**
         * Logs the Play Services status string and returns true only on SUCCESS; getCastContext
         * skips the cast framework when it returns false.
         */
        private boolean checkPlayServices() {
            int result = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            // 0 means the services are available
            if (result != ConnectionResult.SUCCESS) {
                Log.e("checkGooglePlayServices", com.google.android.gms.common.GooglePlayServicesUtil.getErrorString(result));
                return false;
            } else {
                Log.i("checkGooglePlayServices", com.google.android.gms.common.GooglePlayServicesUtil.getErrorString(result));
                return true;
            }
        }
        /**
         * Runs from doInBackground but only queues the request; Volley does the network work and
         * calls the listeners, which continue the chain in parseResponse or showError.
         */
        private void fetchStreamUrl() {
            // An empty token or uid opens the welcome screen instead of sending the request
            // below.
            if (TextUtils.isEmpty(Constantes.getGetTk()) || TextUtils.isEmpty(Constantes.getGetUid())) {
                Intent intent = new Intent(context, ActividadBienvenida.class);
                itemHolder.itemView.getContext().startActivity(intent);
                progressDialog.dismiss();
                return;
            }
            // The id is zero-padded to three digits for the endpoint path: 7 becomes "007", 123
            // stays "123" and 1234 stays "1234".
            final String paddedId = String.format("%03d", channel.getId());
            com.android.volley.toolbox.StringRequest request;
            request = new com.android.volley.toolbox.StringRequest(Request.Method.POST,
                    "https://media-portal.example/v/2.7/iptv/canal/" + paddedId + "/",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                parseResponse(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(context, "Error: Informenos de este error por favor", Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    showError(error, context);
                }
            }) {


                @Override
                protected Map<String, String> getParams() {
                    try {
                        Date date = Calendar.getInstance().getTime();
                        Map<String, String> params = new HashMap<String, String>();
                        String token = Constantes.getGetTk();
                        String timestamp = String.valueOf(date);
                        // The token is joined with a fixed prefix and the current Date.toString()
                        // value using "?" separators, so its text changes from one second to the
                        // next.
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
            // Each fetch builds a new request queue with the stack from Constantes.getHs() and
            // adds this single request to it.
            Volley.newRequestQueue(context,Constantes.getHs()).add(request);
        }

        /**
         * Stores and returns the shared cast context, or null when Play Services are unavailable
         * or getSharedInstance throws, so callers must check for null.
         */
        public com.google.android.gms.cast.framework.CastContext getCastContext(Context context) {
            if (checkPlayServices()) {
                try {
                    mCastContext = com.google.android.gms.cast.framework.CastContext.getSharedInstance(context);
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
         * exists and its isConnected() returns true. Otherwise start the local player intent, or the web
         * player when tipo is 4.
         */
        public Void startPlayback(final ChannelAdapter.ChannelViewHolder holder, String streamUrl, String streamName, String streamThumb, String streamUA, int tipo) throws InterruptedException {

            // Without a cast context the session field is not touched and stays null for this
            // task, which leads to local playback.
            mCastContext = getCastContext(context);
            if (mCastContext != null) {
                mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
            }
            // Metadata and MediaInfo are built on every call, even when no cast session is used;
            // the content type marks the stream as HLS.
            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString("com.google.android.gms.cast.metadata.TITLE", streamName);
            movieMetadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", "Canal");
            movieMetadata.putString("com.google.android.gms.cast.metadata.ALBUM_ARTIST", "");
            movieMetadata.addImage(new com.google.android.gms.common.images.WebImage(Uri.parse(streamThumb)));
            MediaInfo.Builder mediaInfobuilder = new MediaInfo.Builder(streamUrl);
            mediaInfobuilder.setContentType("application/x-mpegURL");
            mediaInfobuilder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
            mediaInfobuilder.setMetadata(movieMetadata);
            final MediaInfo mediaInfo = mediaInfobuilder.build();
            Intent playerIntent;


            // With a connected cast session, the native player intent is not built, so
            // playerIntent stays null unless tipo is 4.
            playerIntent = null;
            // The native player intent is built only when no connected session exists; every later
            // startActivity call runs only on that same condition or after tipo 4 replaced the
            // intent, so it never receives the null intent.
            if (mCastSession == null || !mCastSession.isConnected()) {
                playerIntent = ActividadReproductor.createIntent(holder.itemView.getContext(), streamUrl, streamName, streamUA, "canal", tipo);
            }
            // Type 4 streams replace the native player intent with the web player, passing
            // address, name, user agent, category and background image in a bundle.
            if (tipo == 4) {
                playerIntent = new Intent(context, VideoWebPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("VIDEO_URL", streamUrl);
                bundle.putString("VIDEO_NOMBRE", streamName);
                bundle.putString("VIDEO_UA", streamUA);
                bundle.putString("VIDEO_CAT", "canal");
                bundle.putString("IMAGEN_FONDO", streamThumb);
                playerIntent.putExtras(bundle);
            }
            // Because firstPlay is true in every new task, this branch runs whenever the GET_PUB
            // setting is "true"; playback then waits for the ad listener.
            if (firstPlay && Constantes.GET_PUB.equals("true")) {

                com.google.android.gms.ads.MobileAds.initialize(holder.itemView.getContext(), Constantes.getPUBID());

                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(holder.itemView.getContext());
                mInterstitialAd.setAdUnitId(Constantes.getPUB05());
                // The listener runs later, so the chosen intent is captured in a final local for
                // its callbacks.
                final Intent pendingIntent = playerIntent;
                // Pauses for 50 ms: one second is 1000 ms, divided by 20.
                Thread.sleep(TimeUnit.SECONDS.toMillis(1) / 20);
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (mCastSession != null) {
                            if (mCastSession.isConnected()) {
                                castMedia(mediaInfo);
                                return;
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "No disponible para cast", Toast.LENGTH_SHORT).show();
                            }

                        }
                        holder.itemView.getContext().startActivity(pendingIntent);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        showAd();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (mCastSession != null) {
                            if (mCastSession.isConnected()) {
                                castMedia(mediaInfo);
                                return;
                            } else {
                                Toast.makeText(holder.itemView.getContext(), "No disponible para cast", Toast.LENGTH_SHORT).show();
                            }
                        }
                        holder.itemView.getContext().startActivity(pendingIntent);
                    }

                    @Override
                    public void onAdLoaded() {
                        showAd();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                });

                firstPlay = false;
            } else {
                // Without ads the dialog is closed first, then the media is cast on a connected
                // session or the chosen player is started.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (mCastSession != null) {
                    if (mCastSession.isConnected()) {
                        castMedia(mediaInfo);
                        return null;
                    } else {
                        Toast.makeText(holder.itemView.getContext(), "No disponible para cast", Toast.LENGTH_SHORT).show();
                    }

                }
                holder.itemView.getContext().startActivity(playerIntent);
            }

            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            fetchStreamUrl();
            return null;
        }

        /**
         * Shows the interstitial only when its isLoaded() reports true; otherwise does nothing.
         */
        public void showAd() {
            // Called both when the ad loads and when loading fails.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }

        /**
         * Expects a JSON object with a "canal" object holding "url", "ua", "imagen" and "tipo";
         * the channel name comes from the bound channel, not the response.
         */
        public void parseResponse(String response) {
            try {
                JSONObject salida = new JSONObject(response);
                JSONObject channelInfo = salida.getJSONObject("canal");

                // Only the stream address is passed through decrypt; user agent and image are used
                // as received.
                String streamUrl = new String(urlDecoder.decrypt(channelInfo.getString("url")));
                String streamName = channel.getNombre();
                String streamUA = channelInfo.getString("ua");
                String streamThumb = channelInfo.getString("imagen");
                int tipo = channelInfo.getInt("tipo");
                startPlayback(itemHolder, streamUrl, streamName, streamThumb, streamUA, tipo);
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();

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
            // dismissed by the playback and error paths.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Cargando contenido...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
