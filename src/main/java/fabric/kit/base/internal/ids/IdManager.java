package fabric.kit.base.internal.ids;

/**
 * The ids that kits share. Kits only hold it: no kit here reads an id.
 */
public class IdManager {
}
