package net.bananemdnsa.historystages.data;

import java.util.List;

/**
 * Remplacement de History Stages (mod absent ici) : un stage, les items qu'il bloque et les
 * structures qu'il nomme (identifiants « ns:path » ou tags « #ns:path »).
 */
public final class StageEntry {

    private final List<String> items;

    private final List<String> structures;

    public StageEntry(List<String> items, List<String> structures) {
        this.items = items;
        this.structures = structures;
    }

    public List<String> getItems() {
        return items;
    }

    public List<String> getStructures() {
        return structures;
    }
}
