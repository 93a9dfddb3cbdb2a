/*
 * Shows an "About Us" form with an optional centered image and a text block. The text includes the
 * number of records in the record store "a", which is read once when the form is built. A count
 * above 20 selects a longer variant of the text with two extra lines. The Back command hands
 * control back to the midlet.
 */
package zalririo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

public class AboutScreen extends Form implements CommandListener {
    private Command backCommand;
    /**
     * Kept so the Back command can reach the midlet after construction.
     */
    private ZalriRio midlet;
    public AboutScreen(ZalriRio midlet) {
        super("About Us");
        this.midlet=midlet;
        // Stays 0 when the store cannot be opened or read, so the shorter text is then chosen.
        int i=0;
        backCommand = new Command ("Back", Command.SCREEN, 1);
        RecordStore r=null;
        try{
            // Passing true creates the store if it is absent, so a first run reads 0 records
            // rather than failing.
            r=RecordStore.openRecordStore("a",true);
            i=r.getNumRecords();
        }catch(Exception e){
            System.out.println(e);
        }finally{
            if(r!=null)
                try{
                    r.closeRecordStore();
                }catch(Exception e){
                };
        }
        StringItem i2;
        // A count of exactly 20 still gets the short text; only 21 or more appends the extra
        // lines.
        if(i<=20){
            i2=new StringItem(null,"Phan mem nay duoc phat trien \n"
                +"boi Le Van An - Can hop tac \n"
                +"de thuong mai hoa san pham. \n"
                +"LH : 0900000000 (Mr An).\n Nghiem cam sao chep \n"
                +"phan mem bat hop\n phap khi chua co \n"
                +"su dong y cua tac gia\n.Xin cam on vi da \n"
                +"su dung phan mem nay\n.Day la lan su dung \n"
                +"chuong trinh thu : "+i);
        }else
            i2=new StringItem(null,"Phan mem nay duoc phat trien \n"
                +"boi Le Van An - Can hop tac \n"
                +"de thuong mai hoa san pham. \n"
                +"LH : 0900000000 (Mr An).\n Nghiem cam sao chep \n"
                +"phan mem bat hop\n phap khi chua co \n"
                +"su dong y cua tac gia\n.Xin cam on vi da \n"
                +"su dung phan mem nay\n.Day la lan su dung \n"
                +"chuong trinh thu : "+i
                +"Chuong trinh het han su dung. \n"
                +"LH voi tac gia."
                    );
        // A missing or unreadable image only drops the picture, and the form still gets its text.
        try{
            ImageItem ii= new ImageItem(null, Image.createImage("/image/z/tacgia.png"), ImageItem.LAYOUT_CENTER,null);
            append(ii);
        }catch(Exception e){
        }
        
        // Appended after the image, so the picture, when loaded, sits above the text.
        append(i2);
        addCommand(backCommand);
        // The form is its own listener, so the Back command arrives at commandAction below.
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable d) {
        if (command == backCommand) {
            // Back always returns through the midlet's returnToMap.
            midlet.returnToMap();
        }
    }

}
