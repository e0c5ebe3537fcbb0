/*
 * Builds each tab's list once in onCreateView from the shared static list and shows the posters in
 * a grid with a heart toggle. Opening an anime posts to the series address and passes the reply's
 * "serie" object to SeriesListFragment.detailIntent. A heart tap writes the store; when the
 * favourites count moves between zero and one it restarts the activity, otherwise it asks the
 * pager adapter to refresh tabs. newInstance must run before any tab is created, because
 * onCreateView and the heart handler use the static list and pager adapter.
 */
package app.channels;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.channels.ui.tabs.adapter.ViewPagerAdapter;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.actividades.ActividadAnimes;
import com.dorrotor.tv.app.modelos.Anime;
import com.dorrotor.tv.app.modelos.Constantes;
import com.dorrotor.tv.app.utilidades.ColumnCalculator;
import com.dorrotor.tv.app.utilidades.FavoritesStore;
import com.dorrotor.tv.app.utilidades.TokenEncoder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One anime tab. Every tab gets the full list and keeps what its "id" argument asks for: 0 the
 * favourites the store holds, any other id the animes of that genre. A tap opens the anime in the
 * series screen. Like its siblings, the list and the pager adapter are static, shared by every
 * tab.
 */
public class AnimeListFragment extends Fragment {
    /**
     * Replaced by every newInstance call; the last call sets it for all tabs.
     */
    private static List<Anime> animes = new ArrayList<>();
    private static ViewPagerAdapter pagerAdapter;

    public AnimeListFragment() {
    }

    public static AnimeListFragment newInstance(List<Anime> lista, ViewPagerAdapter adapter) {
        AnimeListFragment fragment = new AnimeListFragment();
        animes = lista;
        pagerAdapter = adapter;
        return fragment;
    }

    /**
     * Tab 0 asks the store, not the anime's fav flag: with ids 3 and 9 stored, it lists those two
     * animes in the shared list's order.
     */
    private List<Anime> filtrar(FavoritesStore favoritos, int tabId) {
        List<Anime> lista = new ArrayList<>();
        for (Anime anime : animes) {
            if (tabId == 0 ? favoritos.isFavorite(anime.getId()) : anime.getGenero() == tabId) {
                lista.add(anime);
            }
        }
        return lista;
    }

    /**
     * An anime's detail has the series' shape (its seasons under "temporada"), so it is asked for
     * at the series address and shown in the series screen.
     */
    private static void abrirAnime(final Context context, Anime anime) {
        // The dialog cannot be cancelled; both callbacks close it before anything else.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Cargando contenido...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final TokenEncoder tokenEncoder = new TokenEncoder();
        // The id is padded to three digits, so 5 becomes "005" after the series base.
        String url = Constantes.GET_SERIE + String.format("%03d", anime.getId()) + "/";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // A malformed reply is only logged; the dialog is already closed, so nothing
                    // opens.
                    context.startActivity(SeriesListFragment.detailIntent(context, new JSONObject(response).getJSONObject("serie")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    // Same token scheme as the channel request: stored token and time text joined
                    // with "?", encrypted, then encoded. A failure returns null, and the request
                    // goes out with an empty body.
                    String tk = "application/woxi?" + Constantes.getGetTk() + "?" + String.valueOf(Calendar.getInstance().getTime());
                    params.put("tk", TokenEncoder.encode(tokenEncoder.encrypt(tk)));
                    params.put("uid", TokenEncoder.encode(tokenEncoder.encrypt(Constantes.getGetUid())));
                    return params;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };
        // Each tap builds a new queue with the stack from Constantes.getHs().
        Volley.newRequestQueue(context, Constantes.getHs()).add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the RecyclerView itself, returned as the tab's view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragmento_anime, container, false);
        int tabId = getArguments().getInt("id");
        FavoritesStore favoritos = new FavoritesStore(getContext());
        int columnas = new ColumnCalculator(getContext(), R.layout.item_lista_animes).getColumnCount();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnas));
        // The tab's list is fixed here; changes reach other tabs only through refreshTab or the
        // activity restart.
        recyclerView.setAdapter(new AnimeAdapter(filtrar(favoritos, tabId), favoritos, tabId));
        return recyclerView;
    }

    public static class AnimeAdapter extends RecyclerView.Adapter<AnimeAdapter.AnimeViewHolder> {
        private final List<Anime> animes;
        private final FavoritesStore favoritos;
        private final int tabId;

        public AnimeAdapter(List<Anime> animes, FavoritesStore favoritos, int tabId) {
            this.animes = animes;
            this.favoritos = favoritos;
            this.tabId = tabId;
        }

        @Override
        public AnimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lista_animes, parent, false);
            return new AnimeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AnimeViewHolder holder, int position) {
            final Anime anime = animes.get(position);
            Glide.with(holder.posterImage.getContext())
                    .load(anime.getImagen())
                    .placeholder(R.drawable.logo_gris)
                    .error(R.drawable.logo_gris)
                    .into(holder.posterImage);
            // The heart reflects the store at bind time.
            holder.favoriteButton.setImageResource(
                    favoritos.isFavorite(anime.getId()) ? R.drawable.ic_liked : R.drawable.ic_like);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirAnime(view.getContext(), anime);
                }
            });

            holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    // The direction comes from the store; setFav keeps the shared Anime object in
                    // step with it.
                    boolean agregado = !favoritos.isFavorite(anime.getId());
                    if (agregado) {
                        favoritos.addFavorite(anime.getId(), anime.getNombre(), anime.getGenero(), anime.getImagen());
                        anime.setFav(true);
                        Toast.makeText(context, "Anime " + anime.getNombre() + " agregado a favoritos", Toast.LENGTH_SHORT).show();
                    } else {
                        favoritos.removeFavorite(anime.getId());
                        anime.setFav(false);
                        Toast.makeText(context, "Anime " + anime.getNombre() + " eliminado de favoritos", Toast.LENGTH_SHORT).show();
                    }
                    int total = favoritos.getFavoriteCount();
                    // Adding the first favourite gives 1 and removing the last gives 0, and both
                    // rebuild the screen; any other count only refreshes pages.
                    if (agregado ? total == 1 : total == 0) {
                        // The Favoritos tab comes or goes: the screen is built again.
                        Intent intent = new Intent(context, ActividadAnimes.class);
                        // The restart has no animation so it looks like an in-place change; the
                        // cast needs the view's context to be the hosting Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        ((Activity) context).finish();
                        context.startActivity(intent);
                    } else {
                        // Page 0 is the Favoritos tab; a change made there also shows on the
                        // genre tabs.
                        pagerAdapter.refreshTab(0);
                        // From tab 0 a removal may touch any genre tab, so every page from 1 up is
                        // refreshed; from a genre tab, refreshing page 0 is enough.
                        if (tabId == 0) {
                            for (int i = 1; i < pagerAdapter.getCount(); i++) {
                                pagerAdapter.refreshTab(i);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return animes.size();
        }

        public static class AnimeViewHolder extends RecyclerView.ViewHolder {
            public final ImageView posterImage;
            public final ImageView favoriteButton;

            public AnimeViewHolder(View v) {
                super(v);
                posterImage = v.findViewById(R.id.cimg);
                favoriteButton = v.findViewById(R.id.fav_btn);
            }
        }
    }
}
