package dao;

/**
 * Room DAO handed out by DatabaseBuilder. No caller in the tree uses a method of it yet.
 */
public interface AddressDao {
}
