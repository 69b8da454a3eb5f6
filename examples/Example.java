// Reads the Issues of the repository "widgets" of the workspace "acme" through Session and
// QueryRunner, from the Bitbucket stand-in (stubs/BitbucketStandIn.java) on the given port,
// and prints the request URL and the rows. See the README for the commands.
import MiraTra.ColumnReference;
import MiraTra.ComparisonCondition;
import MiraTra.ComparisonOperator;
import MiraTra.ConnectionProperties;
import MiraTra.ItemList;
import MiraTra.LiteralValue;
import MiraTra.OrderItem;
import MiraTra.ParameterData;
import MiraTra.QueryPlan;
import MiraTra.QueryRunner;
import MiraTra.ResultReader;
import MiraTra.SelectItem;
import MiraTra.SelectStatement;
import MiraTra.Session;
import MiraTra.SortDirection;
import MiraTra.TableReference;
import java.sql.Types;

public class Example {
    public static void main(String[] args) throws Exception {
        // args[0] must be the port; without it main fails on the array access. The URL property
        // sends every request to localhost instead of Bitbucket's API root.
        Session session = new Session(new ConnectionProperties("Workspace=acme;URL=http://localhost:" + args[0] + "/2.0/"));
        String[] names = {"Id", "Title", "State", "Votes"};
        ItemList<SelectItem> items = new ItemList<>();
        for (String name : names) {
            items.add(new ColumnReference(name));
        }
        ItemList<OrderItem> order = new ItemList<>();
        order.add(new OrderItem(new ColumnReference("Votes"), SortDirection.Desc));
        // SELECT Id, Title, State, Votes FROM Repository_widgets.Issues WHERE State = 'new' ORDER BY Votes DESC
        SelectStatement select = new SelectStatement(new TableReference("CData", "Repository_widgets", "Issues"), items,
                new ComparisonCondition(new ColumnReference("State"), ComparisonOperator.EQUAL, new LiteralValue("new")), order);

        // prepare must run before execute, because it looks up the table's script and columns that
        // execute reads.
        QueryRunner runner = new QueryRunner().prepare(session, new QueryPlan(select));
        // The WHERE holds no parameters, so an empty ParameterData binds nothing.
        ResultReader reader = runner.execute(new ParameterData());
        System.out.println("GET " + runner.getRequestUrl());
        System.out.println(String.join(" | ", names));
        while (reader.next()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                // Select items were built from names in the same order, so column i is names[i],
                // read as text.
                row.append(i > 0 ? " | " : "").append(reader.read(i, Types.VARCHAR));
            }
            System.out.println(row);
        }
    }
}
