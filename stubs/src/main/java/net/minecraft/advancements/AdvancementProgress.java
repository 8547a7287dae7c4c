// Stand-in for Minecraft's AdvancementProgress: which criteria of an advancement a player has met.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> granted = new LinkedHashSet<>();

    public AdvancementProgress(List<String> criteria) {
        this.criteria = criteria;
    }

    public boolean isDone() {
        return !criteria.isEmpty() && granted.containsAll(criteria);
    }

    public boolean hasProgress() {
        return !granted.isEmpty();
    }

    public boolean grantProgress(String criterion) {
        return criteria.contains(criterion) && granted.add(criterion);
    }

    public boolean revokeProgress(String criterion) {
        return granted.remove(criterion);
    }

    public Iterable<String> getCompletedCriteria() {
        return granted;
    }

    public float getPercent() {
        return criteria.isEmpty() ? 0.0F : (float) granted.size() / criteria.size();
    }

    public boolean m_8193_() {
        return isDone();
    }
}
