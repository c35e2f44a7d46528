package MITI.statistics;

import MITI.MIRException;
import MITI.messages.MIR.MIRSDK;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRMixCache;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts the objects of a model by element type; for a multi-model, the objects of the models of its contents too,
 * each loaded through the cache and forgotten after.
 */
public class ProfileStatistics {

    private final MIRModel rootModel;
    private final MIRMixCache cache;
    private final Map<String, Integer> counts = new TreeMap<String, Integer>();

    public ProfileStatistics(MIRModel rootModel, MIRMixCache cache) {
        this.rootModel = rootModel;
        this.cache = cache;
    }

    public void compute() throws MIRException {
        counts.clear();
        List<MIRObject> objects = new ArrayList<MIRObject>();
        objects.add(rootModel);
        for (int i = 0; i < objects.size(); i++) {
            MIRObject object = objects.get(i);
            counts.merge(MIRElementType.getName(object.getElementType()), 1, Integer::sum);
            objects.addAll(object.getOwned());
            if (object instanceof MIRContent) {
                boolean attached = ((MIRContent) object).getModel() != null;
                MIRModel model = cache.loadModel((MIRContent) object);
                if (model != null) {
                    count(model);
                    if (!attached)
                        cache.removeModel(model);
                }
            }
        }
    }

    private void count(MIRModel model) throws MIRException {
        ProfileStatistics statistics = new ProfileStatistics(model, cache);
        statistics.compute();
        statistics.counts.forEach((type, count) -> counts.merge(type, count, Integer::sum));
    }

    /**
     * Logs one line for each element type: its name and its number of objects.
     */
    public void print(MIRLogger logger) {
        for (Map.Entry<String, Integer> count : counts.entrySet())
            MIRSDK.MODEL_STATISTICS.log(logger, count.getKey(), count.getValue());
    }
}
