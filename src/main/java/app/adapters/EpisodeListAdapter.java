/*
 * Shows a series' seasons as expandable group rows (name, episode count, picture), each with its
 * episodes as child rows (name, plus a tick when the store holds the episode's numeric id). Group
 * rows read straight from the list of maps. Child rows are found by looking up the season's
 * "nombre" in the map of episode lists, so two seasons with the same name share one list. The
 * store is opened once at construction and read again on every child bind.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.Glide;
import com.dorrotor.tv.app.R;
import com.dorrotor.tv.app.utilidades.FavoritesStore;

import java.util.List;
import java.util.Map;

/**
 * The seasons of a series and their episodes. Each group holds "nombre", "imagen" and "ncap" (the
 * episode count); its children are keyed by the season's "nombre" and read "<name>___<id>". An
 * episode already watched shows the visto tick.
 */
public class EpisodeListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<SimpleArrayMap<String, String>> groupData;
    private final Map<String, List<String>> childData;
    private final FavoritesStore vistos;

    public EpisodeListAdapter(Context context, List<SimpleArrayMap<String, String>> groupData,
                              Map<String, List<String>> childData) {
        this.context = context;
        this.groupData = groupData;
        this.childData = childData;
        // The tick reflects the store at bind time, so a change shows only when the row is bound
        // again.
        this.vistos = new FavoritesStore(context);
    }

    /**
     * A season whose episode array was empty has no entry among the children.
     */
    private List<String> episodios(int groupPosition) {
        return childData.get(groupData.get(groupPosition).get("nombre"));
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> lista = episodios(groupPosition);
        // A season missing from the map still shows as a group, just with nothing to expand.
        return lista == null ? 0 : lista.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reached only for positions below getChildrenCount, so a season with no list never gets
        // here.
        return episodios(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are bare positions, which is why hasStableIds is false: the first episode of every
        // season has child id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_temporada, parent, false);
        }
        SimpleArrayMap<String, String> temporada = groupData.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.nombre_temporada)).setText(temporada.get("nombre"));
        ((TextView) convertView.findViewById(R.id.ncap)).setText(temporada.get("ncap") + " cap\u00edtulos");
        // The grey logo shows while loading and on failure; a recycled row gets the new request in
        // place of the old one.
        Glide.with(context)
                .load(temporada.get("imagen"))
                .placeholder(R.drawable.logo_gris)
                .error(R.drawable.logo_gris)
                .into((ImageView) convertView.findViewById(R.id.imagen_temporada));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_episodio, parent, false);
        }
        // Splits on the triple underscore: "Piloto___42" gives the name "Piloto" and the id "42".
        String[] episodio = ((String) getChild(groupPosition, childPosition)).split("___");
        ((TextView) convertView.findViewById(R.id.nombre_episodio)).setText(episodio[0]);
        ImageView visto = convertView.findViewById(R.id.visto);
        // The tag lets any code holding the tick view read which episode the row shows, without
        // asking the adapter.
        visto.setTag(episodio[1]);
        // The id is parsed to an int to match the store's keys; the else branch clears the image
        // because a recycled row may still show a tick.
        if (vistos.contains(Integer.parseInt(episodio[1]))) {
            visto.setImageResource(R.drawable.visto);
        } else {
            visto.setImageDrawable(null);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
