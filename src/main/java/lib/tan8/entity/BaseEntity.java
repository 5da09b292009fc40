/*
 * Serializable root for the entity classes; it holds only a version ID.
 */
package lib.tan8.entity;

import java.io.Serializable;

/**
 * 实体类基类。所有实体类都建议继承自BaseEntity。
 * 
 */
public class BaseEntity implements Serializable {

    private static final long serialVersionUID = -1658003833578058239L;

}
