/*
 * Mutable record of one CMP field: its Java name and type, database column and SQL type, and
 * whether it is the primary key. CreateEJBWizard reads these values to fill getter and setter
 * templates and to find the key name and type. dbColumn and dbType start as null and are set only
 * through their setters.
 */
package com.brarario.jdt.j2ee.ui.wizards;

public class FieldDescriptor {	
    private String name;
    private String type;
    private String dbColumn;
    private String dbType;
    
    private boolean key;
    
    /**
     * Leaves dbColumn and dbType null.
     */
    public FieldDescriptor(String name, String type, boolean isKey) {
        this.name = name;
        this.type = type;
        key = isKey;
    }

    public boolean isKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setKey(boolean isKey) {
        this.key = isKey;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    public String toString() {
        // A descriptor named id of type Long with no column set prints as id:Long-> null:null.
        return ""+name+":"+type+"-> "+dbColumn+":"+dbType ;
    }

    /**
     * @return Returns the dbColumn.
     */
    public String getDbColumn() {
        return dbColumn;
    }
    /**
     * @param dbColumn The dbColumn to set.
     */
    public void setDbColumn(String dbColumn) {
        this.dbColumn = dbColumn;
    }
    /**
     * @return Returns the dbType.
     */
    public String getDbType() {
        return dbType;
    }
    /**
     * @param dbType The dbType to set.
     */
    public void setDbType(String dbType) {
        this.dbType = dbType;
    }
}
