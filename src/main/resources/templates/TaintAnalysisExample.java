/*
 * Reads one line from standard input, places it between quotes in a SELECT on the users table,
 * runs that text against an in-memory H2 database and prints the name column of each row, so the
 * input flows straight into executeQuery.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class TaintAnalysisExample {
    public static void main(String[] args) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String name = reader.readLine();
        String query = "SELECT * FROM users WHERE name = '" + name + "'";
        Connection connection = DriverManager.getConnection("jdbc:h2:mem:demo");
        Statement statement = connection.createStatement();
        ResultSet users = statement.executeQuery(query);
        while (users.next()) {
            System.out.println(users.getString("name"));
        }
    }
}
