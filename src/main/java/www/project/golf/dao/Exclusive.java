package www.project.golf.dao;

import www.project.golf.model.ExclusiveInfo;

/**
 * An exclusive of the signed-in user as CenterService keeps it: the same fields as the
 * ExclusiveInfo the backend sends.
 */
public class Exclusive extends ExclusiveInfo {
}
