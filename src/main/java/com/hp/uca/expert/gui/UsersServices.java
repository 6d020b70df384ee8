/*
 * Keeps user accounts as rows of username, password and role in an embedded HSQLDB database,
 * reached through a JDBC URL built once in the constructor. Each public method opens its own
 * connection, runs one prepared statement and closes everything before returning, so no connection
 * is shared between calls. Users travel as string maps keyed by username, password and role. Every
 * method reports its outcome as a string, either SERVICE_SUCCESS or a logged error message, and no
 * exception reaches the caller.
 */
package com.hp.uca.expert.gui;

import com.hp.uca.common.properties.RootDirectory;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsersServices {
	// controller services for Users management
	public final static String SERVICE_SUCCESS = "Success";

	private static Logger log = LoggerFactory.getLogger(UsersServices.class);
	private String jdbcConnector = "";

	public UsersServices() {
		// With shutdown=true, HSQLDB shuts the database down when its last connection closes,
		// which here happens at the end of every call.
		this.jdbcConnector = "jdbc:hsqldb:"+ RootDirectory.getInstance().getUserDBDirectory() + File.separator + "usersDB;shutdown=true";
		try {
			// A missing driver is only logged, so construction still goes on to createTable.
			Class.forName("org.hsqldb.jdbcDriver");
		} catch (ClassNotFoundException e) {
			log.error("Cannot load HSQLDB driver");
		}
		// The table is created before any query method can run, so a fresh directory gives an
		// empty but usable users table.
		createTable();
	}

	/**
	 * Constructor using the users database located in the given directory
	 */
	protected UsersServices(String dbPath) {
		this.jdbcConnector = "jdbc:hsqldb:" + dbPath + File.separator + "usersDB;shutdown=true";
		try {
			Class.forName("org.hsqldb.jdbcDriver");
		} catch (ClassNotFoundException e) {
			log.error("Cannot load HSQLDB driver");
		}
		createTable();
	}

	// Creates the users table when the database has none
	private void createTable() {
		try (Connection con = DriverManager.getConnection(this.jdbcConnector); Statement sta = con.createStatement()) {
			// IF NOT EXISTS lets every construction run this against an existing database. The
			// table has no key or unique constraint, so two rows may share a username.
			sta.execute("CREATE TABLE IF NOT EXISTS users (username VARCHAR(256), password VARCHAR(256), role VARCHAR(256))");
		} catch (SQLException e) {
			log.error("Cannot create the users table: " + e.getMessage());
		}
	}

 	// return the list of all users definitions found in the usersDB database in input parameter
	public String fetchUsers(List<Map<String, String>> returnedUserList) {
		Connection con = null;
  		PreparedStatement sta = null;
  		ResultSet res = null;
  		
  		try {
  			con = DriverManager.getConnection(this.jdbcConnector);
  			String statement ="SELECT * FROM users ORDER BY username ASC";
  			sta=con.prepareStatement(statement);
  			log.debug("Fetch users query: " + sta.toString());
  			res = sta.executeQuery();
  			// populate users list in input
  			while (res.next()){
  				// Rows are appended to the caller's list, which is not cleared first. A NULL
  				// column comes back as a null map value.
  				Map<String, String> user = new HashMap<String, String>();
                user.put("username", res.getString("username"));
                user.put("password", res.getString("password"));
                user.put("role", res.getString("role"));
  				returnedUserList.add(user);
            }
            
   		} 
  		catch (Exception e) {
  			String errorMsg = "Failed to Retrieve Users List. Error is" + e.getMessage();
  			log.error(errorMsg);
  			// Rows added before the failure stay in the caller's list.
  			return errorMsg;
  		}
   
   		finally {
   			// Close errors are ignored so they cannot replace the method's result.
   			if (res != null) { try {res.close();} catch (SQLException ex) {}}
   			if (sta != null) { try {sta.close();} catch (SQLException ex) {}}
   			if (con != null) { try {con.close();} catch (SQLException ex) {}}
   		}
   		
   		// return empty user list is normal
	   	return SERVICE_SUCCESS;
	}
	
	
	
	
	public String addUser(Map<String, String> user) {
		Connection con = null;
  		PreparedStatement sta = null;
  			
  		try {
  			con = DriverManager.getConnection(this.jdbcConnector);
  			// Values bind by position, so they must follow the column order username, password,
  			// role.
  			String statement = "INSERT INTO users VALUES (?,?,?)";
  			sta=con.prepareStatement(statement);
  			sta.setString(1,user.get("username"));
  			sta.setString(2,user.get("password"));
  			sta.setString(3,user.get("role"));
  			if (log.isDebugEnabled()) log.debug("Add user statement: " + sta.toString());
  			// No existence check is made, so adding a name already present inserts a second row.
  			sta.executeUpdate();
   		} 
   			
   		catch (Exception e) {
  			String errorMsg = "Failed to Add User: " + e.getMessage(); 
  			log.error(errorMsg);
  			return errorMsg;
  		}
   		
   		finally {
   			if (sta != null) { try {sta.close();} catch (SQLException ex) {}}
   			if (con != null) { try {con.close();} catch (SQLException ex) {}}
   		}
  		
  		return SERVICE_SUCCESS;
  	}
	
	
	public String removeUser(Map<String, String> user) {
		Connection con = null;
  		PreparedStatement sta = null;
  			
  		try {
  			con = DriverManager.getConnection(this.jdbcConnector);
  			// Deletes every row with that username. An unknown name deletes nothing and still
  			// returns SERVICE_SUCCESS.
  			String statement = "DELETE FROM users WHERE username = ?";
  			sta=con.prepareStatement(statement);
  			sta.setString(1,user.get("username"));
  			if (log.isDebugEnabled()) log.debug("Delete user query: " + sta.toString());
  			sta.executeUpdate();
   		} 
   			
   		catch (Exception e) {
   			String errorMsg = "Failed to Delete User: " + e.getMessage(); 
   			log.error(errorMsg);
   			return errorMsg;
  		}
   		
   		finally {
   			if (sta != null) { try {sta.close();} catch (SQLException ex) {}}
   			if (con != null) { try {con.close();} catch (SQLException ex) {}}
   		}
  		
  		return SERVICE_SUCCESS;
  	}
	
		
	public String updateUser(Map<String, String> user) {
		Connection con = null;
		PreparedStatement sta = null;
			
		try {
			con = DriverManager.getConnection(this.jdbcConnector);
			// Only password and role change, on every row carrying the username. Zero matching
			// rows is not reported as an error.
			String statement = "UPDATE users SET password = ?, role = ? WHERE username = ?";
			sta=con.prepareStatement(statement);
			sta.setString(1,user.get("password"));
			sta.setString(2,user.get("role"));
			sta.setString(3,user.get("username"));
			if (log.isDebugEnabled()) log.debug("Update user query: " + sta.toString()); 
			sta.executeUpdate();
 		} 
  			
  		catch (Exception e) {
   			String errorMsg = "Failed to Update User: " + e.getMessage();
  			log.error(errorMsg);
  			return errorMsg;
  		}
  		
  		finally {
  			if (sta != null) { try {sta.close();} catch (SQLException ex) {}}
  			if (con != null) { try {con.close();} catch (SQLException ex) {}}
  		}
 		
 		return SERVICE_SUCCESS;
 	}
 	
 	
	// this method returns password and role for user named in user map in entry
	// these values are updated in user Map
	public String getUser(Map<String, String> user) {
		Connection con = null;
  		PreparedStatement sta = null;
  		ResultSet res = null;
  		
  		try {
  			con = DriverManager.getConnection(this.jdbcConnector);
  			String statement ="SELECT * FROM users WHERE username = ?";
  			sta=con.prepareStatement(statement);
  			sta.setString(1, user.get("username"));
  			if (log.isDebugEnabled()) log.debug("get users query: " + sta.toString()); 
  			res = sta.executeQuery();
  			// if user exists, return values in user map in input
  			if (res.next()) {
  				// Only the first matching row is read, and the caller's map is updated in place.
  				user.put("password", res.getString("password"));
  				user.put("role",res.getString("role"));
  				log.debug("GetUser returned values : (" + res.getString("username") + "," + res.getString("role"));
  				// Returning here still runs the finally block, so all three resources are closed.
  				return SERVICE_SUCCESS;
  			}
  			else {
  				// An unknown user is logged at info level rather than error, yet a message other
  				// than SERVICE_SUCCESS is still returned.
  				String errorMsg = "Failed to Retrieve User. (Unknown user :" + user.get("username") + ")";
  		        log.info(errorMsg);
  				return errorMsg;
            }
  		}
  		
  		catch (Exception e) {
  			String errorMsg = "Failed to Retrieve User. Error is" + e.getMessage();
  			log.error(errorMsg);
  			return errorMsg;
  		}
   
   		finally {
   			if (res != null) { try {res.close();} catch (SQLException ex) {}}
   			if (sta != null) { try {sta.close();} catch (SQLException ex) {}}
   			if (con != null) { try {con.close();} catch (SQLException ex) {}}
   		}
  	}
	
}
