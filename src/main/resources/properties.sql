-- Table properties: settings rows of DbProperties, and whole files (bins) of PropertiesAsFileToDB and DBFileProp.
CREATE TABLE IF NOT EXISTS properties (
    property VARCHAR(255),
    valueofproperty VARCHAR(255),
    javaid VARCHAR(255),
    bins BLOB
);
